#!/bin/bash
# The app's start here: builds if needed, starts the server stand-in with its seed (stubs/seed.json or
# the file given), launches MainActivity under Robolectric pointed at it, prints what the screen
# shows and writes target/screen.png, then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -Djdk.net.hosts.file=stubs/hosts -Drobolectric.usePreinstrumentedJars=false -Drobolectric.useRealSpinnerSelection=true \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    com.brinorel.stockinfo.StartApp "${1:-stubs/seed.json}"
