#!/bin/bash
# Stops what backend/start.sh started: Parse Server, the outside-services stand-in and the PostgreSQL cluster.
RUN=/tmp/passotime-backend
PGDATA=$RUN/pgdata
PGBIN=/usr/lib/postgresql/15/bin

for p in parse-server services; do
	if [ -f "$RUN/$p.pid" ]; then
		pid=$(cat "$RUN/$p.pid")
		if kill "$pid" 2>/dev/null; then
			for i in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
			kill -9 "$pid" 2>/dev/null
		fi
		rm -f "$RUN/$p.pid"
	fi
done
if [ -f "$PGDATA/postmaster.pid" ]; then
	su postgres -s /bin/sh -c "$PGBIN/pg_ctl -D '$PGDATA' -m fast -w stop" >/dev/null
fi
echo "backend stopped"
