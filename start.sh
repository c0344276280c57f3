#!/usr/bin/env bash
# Starts the app under Robolectric with the database stand-in loaded from the JSON file given
# (stubs/sample-data.json by default); prints each page's texts and writes target/pages/page-N.png.
cd "$(dirname "$0")"
data=$(realpath "${1:-stubs/sample-data.json}")
mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dfirebase.data="$data"
