// A stand-in for the mail service that parse-server sends its password-reset mails through (its emailAdapter):
// each mail is written to mail.log in the backend's run folder (/tmp/passotime-backend), where a tester reads the link.
const fs = require('fs');
const path = require('path');

module.exports = () => ({
	sendMail: async ({ to, subject, text }) => {
		fs.appendFileSync(path.join(process.cwd(), 'mail.log'), `${new Date().toISOString()} to ${to}: ${subject}\n${text}\n\n`);
	},
});
