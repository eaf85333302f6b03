#!/bin/bash
# Runs a command with what the app needs on this machine: installs the Debian packages the build and the app use
# (aapt, android-framework-res, ffmpeg), starts the backend (start.sh), runs the command, stops the backend and
# exits with the command's status. E.g. `bash backend/run.sh mvn -B test`.
BACKEND=$(cd "$(dirname "$0")" && pwd)
need=""
for p in aapt android-framework-res ffmpeg; do dpkg -s $p >/dev/null 2>&1 || need="$need $p"; done
if [ -n "$need" ]; then
	apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null || exit 1
fi
bash "$BACKEND/start.sh" || { bash "$BACKEND/stop.sh"; exit 1; }
"$@"
status=$?
bash "$BACKEND/stop.sh"
exit $status
