#!/bin/sh
# The start: serves stubs/server on the port the app's settings name, then launches the app under
# Robolectric (start/Launch.java), which prints the home screen's texts and saves target/home.png.
cd "$(dirname "$0")"
port=$(sed -n 's#.*app_server_url">http://127.0.0.1:\([0-9]*\)/.*#\1#p' src/main/res/values/strings.xml)
python3 -m http.server "$port" --bind 127.0.0.1 --directory stubs/server >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
