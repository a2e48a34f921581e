#!/bin/bash
# Build step run by Maven in generate-sources (see pom.xml):
# unpacks the AARs that Maven copied to target/aar onto the class paths, runs Debian's aapt to make R
# and target/resources.apk, and makes the settings that point the app's hosts at this machine: a hosts
# file and the ERP stand-in's self-signed key with a trust store holding its certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/tmp $T/aar-unpacked $T/generated-sources/aapt

# 1. AARs: classes.jar and libs/*.jar onto the main or the test class path; res kept for aapt.
unpack() { # dir-of-aars destination-classes
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
    fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

# 2. R and the resources APK: the app's res first, then each library before those it depends on.
order="design appcompat-v7 recyclerview-v7 cardview-v7 transition support-fragment support-core-ui \
support-core-utils animated-vector-drawable support-vector-drawable loader viewpager coordinatorlayout \
drawerlayout slidingpanelayout customview swiperefreshlayout asynclayoutinflater cursoradapter \
documentfile localbroadcastmanager print interpolator versionedparcelable support-compat"
resargs=(-S src/main/res)
pkgs=()
add_lib() {
  [ -d "$1/res" ] && resargs+=(-S "$1/res")
  if [ -s "$1/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$1/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
done_libs=" "
for name in $order; do
  for d in $T/aar-unpacked/com.android.support.$name-*; do
    [ -d "$d" ] && add_lib "$d" && done_libs+="$d "
  done
done
for d in $T/aar-unpacked/*; do
  case "$done_libs" in *" $d "*) ;; *) case "$d" in *androidx.test*) ;; *) add_lib "$d";; esac;; esac
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/aapt -F $T/resources.apk "${resargs[@]}" --extra-packages "$extra"

# 3. Every host the code and the stand-in's seed name resolves to this machine (-Djdk.net.hosts.file).
hosts=$( (grep -rhoE 'https?://[A-Za-z0-9.-]+' src/main/java stubs/erp-server/seed.json 2>/dev/null || true) \
  | sed -E 's#https?://##' | sort -u)
{ echo "127.0.0.1 localhost"; for h in $hosts; do echo "127.0.0.1 $h"; done; } > $T/hosts

# 4. The stand-in's https key (never committed) and a trust store for the app's JVM.
if [ ! -f $T/erp-keystore.p12 ] || ! cmp -s $T/hosts $T/erp-keystore.hosts; then
  rm -f $T/erp-keystore.p12
  san="ip:127.0.0.1,dns:localhost"; for h in $hosts; do san="$san,dns:$h"; done
  keytool -genkeypair -alias erp -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore $T/erp-keystore.p12 -storepass changeit -keypass changeit \
    -dname "CN=erp-stand-in" -ext "SAN=$san" >/dev/null 2>&1
  keytool -exportcert -rfc -alias erp -keystore $T/erp-keystore.p12 -storepass changeit -file $T/erp.cer >/dev/null 2>&1
  rm -f $T/erp-truststore.p12
  keytool -importcert -noprompt -alias erp -file $T/erp.cer -storetype PKCS12 \
    -keystore $T/erp-truststore.p12 -storepass changeit >/dev/null 2>&1
  cp $T/hosts $T/erp-keystore.hosts
fi
