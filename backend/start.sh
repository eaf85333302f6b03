#!/bin/bash
# Starts the PassoTime backend on this machine: PostgreSQL 15 (port 5433), Parse Server (http://127.0.0.1:1337/parse)
# and the outside-services stand-in (http://127.0.0.1:8089/, stubs/services/server.js). Run as root; safe to run again.
set -e
BACKEND=$(cd "$(dirname "$0")" && pwd)
PROJECT=$(dirname "$BACKEND")
RUN=/tmp/passotime-backend            # logs, pid files, uploaded files
PGDATA=$RUN/pgdata
PGPORT=5433
PGBIN=/usr/lib/postgresql/15/bin

[ "$(id -u)" = 0 ] || { echo "start.sh: run as root" >&2; exit 1; }

# What the machine lacks: PostgreSQL 15 and Node.js (parse-server 9 needs Node 20.19+, 22.13+ or 24.11+)
if [ ! -x "$PGBIN/initdb" ] || ! command -v node >/dev/null || ! command -v npm >/dev/null; then
	apt-get update
	[ -x "$PGBIN/initdb" ] || apt-get install -y postgresql
	command -v node >/dev/null || apt-get install -y nodejs
	command -v npm >/dev/null || apt-get install -y npm
fi
node -e 'const [a,b]=process.versions.node.split(".").map(Number);process.exit((a==20&&b>=19)||(a==22&&b>=13)||(a==24&&b>=11)?0:1)' \
	|| { echo "start.sh: Node.js $(node --version) is too old for parse-server 9 (needs 20.19+, 22.13+ or 24.11+)" >&2; exit 1; }

mkdir -p "$RUN"
chown postgres "$RUN"

# PostgreSQL cluster of its own, on the loopback only
if [ ! -f "$PGDATA/PG_VERSION" ]; then
	su postgres -s /bin/sh -c "$PGBIN/initdb -D '$PGDATA' -U postgres -E UTF8 --auth-local=peer --auth-host=scram-sha-256" > "$RUN/initdb.log"
fi
if ! su postgres -s /bin/sh -c "$PGBIN/pg_ctl -D '$PGDATA' status" >/dev/null 2>&1; then
	su postgres -s /bin/sh -c "$PGBIN/pg_ctl -D '$PGDATA' -l '$RUN/postgresql.log' -w -o \"-p $PGPORT -c listen_addresses=127.0.0.1 -c unix_socket_directories=$RUN\" start" >/dev/null
fi
psql_admin() { su postgres -s /bin/sh -c "$PGBIN/psql -X -q -h '$RUN' -p $PGPORT -d postgres -tAc \"$1\""; }
[ "$(psql_admin "SELECT 1 FROM pg_roles WHERE rolname='passotime'")" = 1 ] \
	|| psql_admin "CREATE ROLE passotime LOGIN PASSWORD 'passotime'"
[ "$(psql_admin "SELECT 1 FROM pg_database WHERE datname='passotime'")" = 1 ] \
	|| psql_admin "CREATE DATABASE passotime OWNER passotime ENCODING 'UTF8' TEMPLATE template0"

# Parse Server's packages
if [ ! -d "$BACKEND/node_modules" ]; then
	if [ -f "$BACKEND/package-lock.json" ]; then
		(cd "$BACKEND" && npm ci --no-audit --no-fund)
	else
		(cd "$BACKEND" && npm install --no-audit --no-fund)
	fi
fi

running() { [ -f "$RUN/$1.pid" ] && kill -0 "$(cat "$RUN/$1.pid")" 2>/dev/null; }

# Parse Server; it stores uploaded files under $RUN/files (its working folder)
if ! running parse-server; then
	(cd "$RUN" && PARSE_SERVER_CLOUD="$BACKEND/cloud/main.js" PARSE_SERVER_EMAIL_ADAPTER="$PROJECT/stubs/services/mail.js" exec nohup node "$BACKEND/node_modules/parse-server/bin/parse-server" "$BACKEND/config.json" \
		> "$RUN/parse-server.log" 2>&1 < /dev/null) &
	echo $! > "$RUN/parse-server.pid"
fi
# Outside-services stand-in; the OTP codes it issues are in $RUN/services.log
if ! running services; then
	(cd "$RUN" && PORT=8089 exec nohup node "$PROJECT/stubs/services/server.js" >> "$RUN/services.log" 2>&1 < /dev/null) &
	echo $! > "$RUN/services.pid"
fi

answers() { node -e 'fetch(process.argv[1]).then(r=>process.exit(r.ok?0:1),()=>process.exit(1))' "$1"; }
for i in $(seq 1 60); do
	if answers http://127.0.0.1:1337/parse/health && answers http://127.0.0.1:8089/; then
		echo "Parse Server: http://127.0.0.1:1337/parse  services stand-in: http://127.0.0.1:8089/  PostgreSQL: 127.0.0.1:$PGPORT  logs: $RUN"
		exit 0
	fi
	for p in parse-server services; do
		running $p || { echo "start.sh: $p stopped; see $RUN/$p.log" >&2; tail -20 "$RUN/$p.log" >&2; exit 1; }
	done
	sleep 1
done
echo "start.sh: no answer after 60 s; see $RUN/parse-server.log and $RUN/services.log" >&2
exit 1
