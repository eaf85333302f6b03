// Stand-in for the app's outside web services (OTP, push server, operator lookup, recharge, QuickBlox content), for this machine only; it pays nothing.
'use strict';
const http = require('http');
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const PORT = parseInt(process.env.PORT || '8089', 10);
const HOST = process.env.HOST || '127.0.0.1';
const OTP_LIFETIME_MS = 10 * 60 * 1000;
const pendingOtps = new Map(); // keymatch -> { mobile, otpStart, code, issued }

function log(text) {
	console.log(new Date().toISOString() + ' ' + text);
}

function digits(len) {
	let s = '';
	for (let i = 0; i < len; i++) s += crypto.randomInt(0, 10);
	return s;
}

function send(res, status, body) {
	const json = typeof body !== 'string';
	res.writeHead(status, { 'Content-Type': json ? 'application/json' : 'text/plain; charset=utf-8' });
	res.end(json ? JSON.stringify(body) : body);
}

function failed(res, field, message) {
	send(res, 200, { status: 'failed', errors: { [field]: message } });
}

// OTP: issues a keymatch, the start of the calling number and a 5-digit code (the rest of it), logged for the tester.
function otpStart(q, res) {
	if (!q.get('app_id') || !q.get('access_token')) return failed(res, 'app_id', 'app_id and access_token are required');
	const mobile = (q.get('mobile') || '').trim(); // a '+' in the query arrives as a space
	if (!/^\+?\d{8,15}$/.test(mobile)) return failed(res, 'mobile', 'invalid mobile number');
	const keymatch = crypto.randomBytes(16).toString('hex');
	const entry = { mobile: mobile.replace(/\D/g, ''), otpStart: digits(7), code: digits(5), issued: Date.now() };
	pendingOtps.set(keymatch, entry);
	log('OTP for +' + entry.mobile + ': ' + entry.code + ' (caller +' + entry.otpStart + entry.code + ', keymatch ' + keymatch + ')');
	send(res, 200, { status: 'success', keymatch: keymatch, otp_start: entry.otpStart, mobile: '+' + entry.mobile });
}

function otpConfirm(q, res) {
	if (!q.get('app_id') || !q.get('access_token')) return failed(res, 'app_id', 'app_id and access_token are required');
	const keymatch = q.get('keymatch') || '';
	const entry = pendingOtps.get(keymatch);
	if (!entry || Date.now() - entry.issued > OTP_LIFETIME_MS) {
		pendingOtps.delete(keymatch);
		return failed(res, 'keymatch', 'unknown or expired keymatch');
	}
	const otp = (q.get('otp') || '').replace(/\D/g, '');
	if (otp !== entry.otpStart + entry.code) {
		log('OTP confirm for +' + entry.mobile + ': wrong code');
		return failed(res, 'otp', 'OTP does not match');
	}
	pendingOtps.delete(keymatch);
	log('OTP confirm for +' + entry.mobile + ': verified');
	send(res, 200, { status: 'success', mobile: '+' + entry.mobile, message: 'mobile number verified' });
}

// Push server: takes the request and says so ("1"; "0" when ids or message are missing). No device is reached from here.
function push(q, res, idsField) {
	const ids = q.get(idsField) || '';
	const message = q.get('message') || '';
	if (!ids.trim() || !message) {
		log('push refused (missing ' + idsField + ' or message)');
		return send(res, 200, '0');
	}
	log('push taken for ' + idsField + '=' + ids + ': ' + message);
	send(res, 200, '1');
}

// Operator lookup: this machine knows no operator of any number, so it answers the code "0" (none).
function findOperator(q, res) {
	const mob = q.get('mob') || '';
	if (!/^\d{10}$/.test(mob)) return send(res, 200, { status: 'FAILED', error: 'invalid mobile number' });
	log('operator lookup for ' + mob + ': unknown');
	send(res, 200, { operator_code: '0', circle_code: '0', mob: mob });
}

// Recharge: a payment; nothing is paid here, so every recharge is answered as not done.
function recharge(q, res) {
	log('recharge of ' + (q.get('Kendall') || '?') + ' for ' + (q.get('Alex') || '?') + ' (' + (q.get('Jordan') || '?') + '): not done');
	send(res, 200, 'FAILED: recharge not done, no payment service on this machine');
}

// QuickBlox content: the chat stand-in (stubs/com/quickblox/content) puts its public files here, and the app fetches them by URL.
const CONTENT = path.resolve('qb-content');
function content(req, res, name, body) {
	const file = path.join(CONTENT, name);
	if (!/^[\w.-]+$/.test(name)) return send(res, 404, { status: 'failed', errors: { path: 'not found' } });
	if (req.method === 'PUT') {
		fs.mkdirSync(CONTENT, { recursive: true });
		fs.writeFileSync(file, body);
		log('content stored: ' + name + ' (' + body.length + ' bytes)');
		return send(res, 201, { status: 'success' });
	}
	if (!fs.existsSync(file)) return send(res, 404, { status: 'failed', errors: { path: 'not found' } });
	res.writeHead(200, { 'Content-Type': 'application/octet-stream' });
	res.end(fs.readFileSync(file));
}

const routes = {
	'/': (q, res) => send(res, 200, { status: 'ok' }),
	'/api/v1/otp/': otpStart,
	'/api/v1/otp/confirm/': otpConfirm,
	'/GCM/send_wall_notification.php': (q, res) => push(q, res, 'id'),
	'/Admin/send_GCM.php': (q, res) => push(q, res, 'ids'),
	'/api/findoperator2.php': findOperator,
	'/Passotime/recharge.php': recharge,
};

http.createServer((req, res) => {
	const chunks = [];
	req.on('data', (chunk) => chunks.push(chunk));
	req.on('end', () => {
		const body = Buffer.concat(chunks);
		const url = new URL(req.url, 'http://' + HOST);
		if (url.pathname.startsWith('/qb-content/')) return content(req, res, url.pathname.slice(12), body);
		const route = routes[url.pathname];
		if (!route) return send(res, 404, { status: 'failed', errors: { path: 'not found' } });
		const q = url.searchParams;
		for (const [k, v] of new URLSearchParams(body.toString('utf8'))) q.append(k, v);
		route(q, res);
	});
}).listen(PORT, HOST, () => log('services stand-in listening on http://' + HOST + ':' + PORT + '/'));
