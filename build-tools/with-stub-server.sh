#!/bin/bash
# Builds the stand-in server (stubs/server), starts it on 127.0.0.1:$STUB_PORT, runs the given
# command, and stops the server after, whatever the command's outcome.
# STUB_BUILD_DIR (default stubs/server/target) lets several runs build the server side by side.
set -euo pipefail
cd "$(dirname "$0")/.."
export STUB_PORT="${STUB_PORT:-18080}"
STUB_BUILD_DIR="${STUB_BUILD_DIR:-$PWD/stubs/server/target}"
mvn -q -B -f stubs/server/pom.xml package -DskipTests -DbuildDir="$STUB_BUILD_DIR"
LOG="$STUB_BUILD_DIR/stub-server.log"
java -Dstub.port="$STUB_PORT" -jar "$STUB_BUILD_DIR/stub-server.jar" > "$LOG" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null || true' EXIT
for i in $(seq 1 100); do
  if grep -q "listening" "$LOG" 2>/dev/null; then break; fi
  if ! kill -0 $SERVER 2>/dev/null; then cat "$LOG"; exit 1; fi
  sleep 0.2
done
"$@"
