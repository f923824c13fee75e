#!/usr/bin/env bash
# Stands in for a phone: starts the stand-in server and the app under Robolectric (settings as -Dstandin.NAME=value).
cd "$(dirname "$0")/.." && mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
