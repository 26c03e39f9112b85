#!/usr/bin/env bash
# Start the plug-in in a real Eclipse workbench assembled from Maven Central bundles.
# Usage: bash run.sh MODULE_FILE [more application arguments...]
set -euo pipefail
[ $# -ge 1 ] || { echo "usage: bash run.sh MODULE_FILE [args...]" >&2; exit 2; }
MODULE=$(realpath "$1"); shift
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-2*-jdk-* | sort -V | tail -1)
export JAVA_HOME PATH="$JAVA_HOME/bin:$PATH"
export MAVEN_OPTS="${MAVEN_OPTS:-} -Dsun.misc.unsafe.memory.access=allow"  # quiet on JDK 24+
JAR=target/org.brinorel.qms.topic.ui-1.0.0.jar
[ -f "$JAR" ] || mvn -q -B -DskipTests package
RT=$PWD/target/runtime P=$PWD/target/runtime/plugins
LAUNCHER=org.eclipse.equinox.launcher-1.8.0.jar

# Assemble once (again when pom.xml changes).
if [ ! "$RT/.assembled" -nt pom.xml ]; then
  rm -rf "$RT"; mkdir -p "$P" "$RT/tools"
  mvn -q -B dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory="$RT/deps"
  mvn -q -B dependency:copy -Dartifact=biz.aQute.bnd:biz.aQute.bnd:7.1.0 -DoutputDirectory="$RT/tools"
  mvn -q -B dependency:copy -Dartifact=org.eclipse.platform:org.eclipse.equinox.launcher:1.8.0 -DoutputDirectory="$RT"
  printf '%s\n' '-noimportjava: true' 'Import-Package: *;resolution:=optional' \
    'Export-Package: *;version=${Bundle-Version}' > "$RT/tools/wrap.bnd"
  for j in "$RT"/deps/*.jar; do
    f=$(basename "$j")
    case $f in  # not needed at run time
      batik-shared-resources-*|xmlgraphics-commons-*|commons-io-*|commons-logging-*|\
      animal-sniffer-annotations-*|osgi.annotation-*|org.osgi.namespace.*) continue ;;
    esac
    mf=$(unzip -p "$j" META-INF/MANIFEST.MF 2>/dev/null || true)
    if [[ $mf == *Bundle-SymbolicName:* ]]; then cp "$j" "$P/"; continue; fi
    # Plain jar: wrap it into a bundle (version 1.3.04 -> 1.3.4).
    name=$(sed -E 's/-[0-9][^-]*\.jar$//' <<<"$f")
    ver=$(sed -E "s/^$name-(.*)\.jar$/\1/; s/\.0+([0-9])/.\1/g" <<<"$f")
    bsn=$name; [ "$name" = batik-css ] && bsn=org.apache.batik.css
    java -jar "$RT/tools/biz.aQute.bnd-7.1.0.jar" wrap -b "$bsn" -v "$ver" \
      -p "$RT/tools/wrap.bnd" -o "$P/" "$j" >/dev/null
  done
  rm -rf "$RT/deps"; touch "$RT/.assembled"
fi

# Always take the freshly built plug-in; fresh configuration area each start.
cp "$JAR" "$P/"
OSGI=$(cd "$P" && ls org.eclipse.osgi-[0-9]*.jar)
BUNDLES=$(cd "$P" && ls *.jar | grep -vxF "$OSGI" | sed -E \
  's/^(org\.apache\.felix\.scr-.*)$/\1@2:start/; s/^(org\.eclipse\.core\.runtime-.*)$/\1@start/' | paste -sd,)
rm -rf "$RT/configuration"; mkdir -p "$RT/configuration"
cat > "$RT/configuration/config.ini" <<EOF
osgi.bundles=$BUNDLES
osgi.bundles.defaultStartLevel=4
eclipse.application=org.brinorel.qms.topic.ui.application
org.osgi.framework.system.capabilities.extra=osgi.extender;osgi.extender=osgi.serviceloader.processor;version:Version=1.0
EOF
cd "$RT"
exec java --enable-native-access=ALL-UNNAMED -jar "$LAUNCHER" -framework "$OSGI" \
  -configuration "$RT/configuration" -data "$RT/workspace" -clearPersistedState -nosplash -consoleLog "$MODULE" "$@"
