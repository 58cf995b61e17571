#!/bin/bash
# Starts the app under Robolectric (its host here) and prints the screen that shows; saves target/screen.png.
# Usage: scripts/start.sh [ASSETS_DIR]   (a folder with an Occasio.json, and optionally Occasio.js, to use instead of the app's)
cd "$(dirname "$0")/.."
ARGS=()
[ -n "$1" ] && ARGS+=("-Doccasio.assets=$(cd "$1" && pwd)")
exec mvn -B -q test -Dtest=StartAppScreenTest -Dsurefire.failIfNoSpecifiedTests=false "${ARGS[@]}"
