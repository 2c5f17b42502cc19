#!/bin/sh
set -e
npm install
C=node_modules/@capacitor/android/capacitor/src/main
T=target
J=$T/dep/android-all-14-robolectric-10818077.jar
mvn -q dependency:copy-dependencies -DoutputDirectory=$T/dep
mkdir -p $T/classes $T/flat
for a in $T/dep/*.aar; do
  unzip -qo $a -d ${a%.aar}
  unzip -qo ${a%.aar}/classes.jar -d $T/classes
done
n=0
for r in $T/dep/*/res $C/res src/main/res; do
  n=$((n+1))
  aapt2 compile --dir $r -o $T/flat/$n.zip
  R="$R -R $T/flat/$n.zip"
done
P=$(grep -ho 'package="[^"]*"' $T/dep/*/AndroidManifest.xml | cut -d'"' -f2 | tr '\n' :)com.getcapacitor.android
awk '/class/{t=$5}/0x/{n=$4;if(t=="style")gsub("_",".",n);sub(";","",$6);print "bg.obnedor.app:"t"/"n" = "$6}' src/main/java/bg/obnedor/app/R.java >$T/ids
aapt2 link -o $T/res.apk -I $J --manifest src/main/AndroidManifest.xml --auto-add-overlay $R -A $C/assets -A src/main/assets --java $T/gen --extra-packages $P --stable-ids $T/ids
rm $T/gen/bg/obnedor/app/R.java
javac -nowarn -d $T/classes -cp "$T/dep/*:$T/classes" $(find $C/java $T/gen -name '*.java')
mvn "$@"
