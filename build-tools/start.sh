#!/bin/bash
# The start command: starts the stand-in server and launches the app's launcher activity under
# Robolectric, printing each screen it opens. Arguments: view ids to tap where the app waits for the
# user (default: btn_getstarted, the first-run screen's button, so that the app reaches its home screen).
cd "$(dirname "$0")/.."
TAPS="${*:-btn_getstarted}"
TAPS="${TAPS// /,}"
exec bash build-tools/with-stub-server.sh sh -c "mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DredirectTestOutput=false -Dstub.port=\$STUB_PORT -Dapp.taps=$TAPS"
