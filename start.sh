#!/usr/bin/env bash
# The start: builds everything (tests skipped) and runs the integrated game in the current folder.
# Options go to the start; see README ("The start").
set -euo pipefail
root="$(cd "$(dirname "$0")" && pwd)"
mvn -B -q -f "$root/pom.xml" -DskipTests install >&2
exec java -cp "$root/example/target/classes:$(cat "$root/example/target/classpath.txt")" \
    org.bridatro.radstructures.example.Start "$@"
