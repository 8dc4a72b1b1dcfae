// Build step run by maven-antrun-plugin in generate-sources: puts the classes of every AAR
// dependency on the class path, links src/main/res with the AARs' resources through Debian's
// aapt into the R classes and the resource APK, and tells Robolectric where to find them.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AndroidResources {
    /**
     * Matches an API-level qualifier at the end of a resource folder name and captures its number,
     * such as 31 in "values-v31".
     */
    static final Pattern NEWER_QUALIFIER = Pattern.compile("-v(\\d+)$");

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory, args[1] is passed to aapt as -I, and args[2] and
        // args[3] are path-separator lists of the main and test AARs.
        Path base = Paths.get(args[0]), target = base.resolve("target");
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        for (String aar : args[2].split(File.pathSeparator)) {
            if (aar.isEmpty()) continue;
            // Each AAR gets its own res directory, named after the AAR file, so two AARs with the
            // same resource path never overwrite each other.
            Path res = target.resolve("aar-res").resolve(Paths.get(aar).getFileName().toString()).resolve("res");
            String pkg = expand(Paths.get(aar), target.resolve("classes"), res);
            // Only AARs with a non-empty R.txt and a package in their manifest contribute a
            // package; the collected packages become --extra-packages, so aapt writes an R class
            // for each one.
            if (pkg != null) packages.add(pkg);
            // support-compat 28 repeats androidx.core's resources, which aapt refuses twice.
            if (Files.isDirectory(res) && !"android.support.compat".equals(pkg)) {
                // Each AAR's res directory is added as one more -S after src/main/res.
                command.addAll(List.of("-S", res.toString()));
            }
        }
        for (String aar : args[3].split(File.pathSeparator)) {
            // Test AARs contribute classes only, into test-classes; the null res skips their
            // resources, and their package is dropped.
            if (!aar.isEmpty()) expand(Paths.get(aar), target.resolve("test-classes"), null);
        }
        Path rDir = target.resolve("generated-sources/r"), apk = target.resolve("resources.ap_");
        Files.createDirectories(rDir);
        command.addAll(List.of("--extra-packages", String.join(":", packages), "-I", args[1], "-J", rDir.toString(), "-F", apk.toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and waitFor blocks until aapt exits; a
        // nonzero exit stops the step before the properties file is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Written under test-classes so the file is on the test class path, naming the manifest,
        // the resource APK just built, and the app package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + apk + "\nandroid_custom_package=com.aldaria.myorder\n");
    }

    /** Expands the AAR's jars into classes and its res/ into res; gives its package when it has resources. */
    static String expand(Path aar, Path classes, Path res) throws IOException {
        String pkg = null;
        boolean hasR = false;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                if (entry.isDirectory()) continue;
                // classes.jar and every jar under libs/ are unpacked straight into the class
                // directory, so a class that appears in several jars ends up as whichever was
                // unpacked last.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    unjar(zip.getInputStream(entry), classes);
                } else if (name.equals("R.txt")) {
                    // An R.txt with no bytes counts as having no resources.
                    hasR = entry.getSize() > 0;
                } else if (name.equals("AndroidManifest.xml")) {
                    // The package comes from a regex over the manifest text, and the first package
                    // attribute wins.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip.getInputStream(entry)));
                    if (m.find()) pkg = m.group(1);
                } else if (res != null && name.startsWith("res/")) {
                    // parts[1] is the folder directly under res/, such as "values-v31" for
                    // "res/values-v31/values.xml".
                    String[] parts = name.split("/");
                    Matcher v = NEWER_QUALIFIER.matcher(parts[1]);
                    // Folders qualified above API 29 are skipped: "values-v30" is dropped, while
                    // "values-v29" and unqualified folders are kept.
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                    // substring(4) removes the leading "res/", so the entry keeps its folder/file
                    // path under res.
                    Path out = res.resolve(name.substring(4));
                    Files.createDirectories(out.getParent());
                    if (parts[1].startsWith("values") && name.endsWith(".xml")) {
                        // Values XML is rewritten as text: each <id name="x"/> becomes <item
                        // name="x" type="id"/>, and an android:lStar attr reference becomes a
                        // local float attr named lStar.
                        String xml = read(zip.getInputStream(entry))
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item name=\"$1\" type=\"id\"/>")
                                .replace("<attr name=\"android:lStar\"/>", "<attr name=\"lStar\" format=\"float\"/>");
                        Files.writeString(out, xml);
                    } else {
                        // REPLACE_EXISTING lets a rebuild overwrite files left in target by an
                        // earlier run.
                        Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        // The package is returned only when R.txt was non-empty, whatever order the entries came
        // in.
        return hasR ? pkg : null;
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            // Skips manifests and signature files directly under META-INF, plus any
            // module-info.class, so none of them lands in the merged class directory.
            if (entry.isDirectory() || entry.getName().matches("META-INF/[^/]+\\.(MF|SF|RSA|DSA)|.*module-info\\.class")) continue;
            Path out = dir.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current jar entry, stopping at its end, before
            // getNextEntry moves on.
            Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String read(InputStream in) throws IOException {
        // Reads the whole stream and decodes it as UTF-8.
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
