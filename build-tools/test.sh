#!/bin/bash
# The test command: builds the app, starts the stand-in server, runs every test, stops the server.
cd "$(dirname "$0")/.."
exec bash build-tools/with-stub-server.sh sh -c 'mvn -B test -Dstub.port=$STUB_PORT'
