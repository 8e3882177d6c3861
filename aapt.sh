# Unpacks the AARs, links all resources with R.java's ids into target/app.ap_ and compiles Capacitor.
set -e
c=node_modules/@capacitor/android/capacitor/src/main
d=target/dep
mvn -q dependency:copy-dependencies -DoutputDirectory=$d
mkdir -p target/classes target/gen
p=
for a in $d/*.aar; do
  x=${a%.aar}
  unzip -qo $a -d $x
  unzip -qo $x/classes.jar -d target/classes
  if [ -d $x/res ]; then
    aapt2 compile --dir $x/res -o $x.zip
    p=$p:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $x/AndroidManifest.xml)
  fi
done
aapt2 compile --dir $c/res -o $d/capacitor.zip
aapt2 compile --dir src/main/res -o $d/app.zip
awk '/class/ {t=$5} /0x/ {n=$4; if (t=="style") gsub("_", ".", n); print "ma.oneclick.pocket:" t "/" n " = " substr($6, 1, 10)}' \
  src/main/java/ma/oneclick/pocket/R.java > target/ids
aapt2 link -o target/app.ap_ -I $d/android-all-*.jar --manifest src/main/AndroidManifest.xml \
  --stable-ids target/ids --java target/gen --custom-package com.getcapacitor.android --extra-packages ${p#:} \
  -A src/main/assets -A $c/assets $d/*.zip
javac -d target/classes -cp "target/classes:$d/*" $(find $c/java target/gen -name '*.java')
