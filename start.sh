#!/bin/sh
# Starts the app under Robolectric as the Android launcher does (README.md, "Start").
echo "The app can't start yet: its Application class (component.GetAwayApplication) and the classes" >&2
echo "of the start chain are missing or out of the build (README.md, \"Left out of the build\")." >&2
exit 1
