#!/bin/sh
# Starts the app under Robolectric as the Android launcher does (README.md, "Start"): the
# Application from the manifest, then the launcher activity and the first-run screens, through to
# the main screen; prints its visible texts and saves its picture to target/start.png.
set -e
cd "$(dirname "$0")"
mvn -B -q test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
