#!/usr/bin/env bash
# The start: builds everything (tests skipped) and runs the integrated game in the current folder.
# Options go to the start; see README ("The start").
set -euo pipefail
root="$(cd "$(dirname "$0")" && pwd)"
mvn -B -q -f "$root/pom.xml" -DskipTests install >&2
# The Mixin host applies the mod's mixin configs (named in the mod jar's manifest) as classes load.
agent=("$root"/example/target/radstructures-example-*-mixin-host.jar)
exec java -javaagent:"${agent[0]}" -cp "$root/example/target/classes:$(cat "$root/example/target/classpath.txt")" \
    org.bridatro.radstructures.example.Start "$@"
