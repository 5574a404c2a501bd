#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: each classes.jar into
# target/classes; all res/ folders merged by one aapt run that writes R.java with final ids
# (for the app and for every library package that has resources) and the resource APK.
set -e
S="-S src/main/res" P=""
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages ${P#:} -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
