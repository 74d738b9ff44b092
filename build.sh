# Builds and tests; aapt makes R and the apk that Robolectric reads. Maven arguments pass on.
set -e
mvn -q dependency:copy-dependencies -DincludeTypes=aar -DoutputDirectory=target/aar
cd target
rm -rf aar/*.res && mkdir -p gen classes/com/android/tools
args="-S ../src/main/res" packages=com.evlalio.newenergy
for aar in aar/*.aar; do
  rm -rf x && unzip -qo $aar -d x
  unzip -qo x/classes.jar -d classes
  [ -d x/res ] && mv x/res $aar.res && args="$args -S $aar.res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' x/AndroidManifest.xml)"
done
find aar -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $args --extra-packages $packages \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -nowarn -d classes $(find gen -name R.java)
printf "android_resource_apk=$PWD/res.apk\nandroid_merged_manifest=$PWD/../src/main/AndroidManifest.xml" \
  > classes/com/android/tools/test_config.properties
cd ..
mvn test "$@"
