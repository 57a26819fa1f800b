// Build step run by Maven (antrun) before compiling: what the Android Gradle plugin would do.
// Jetifies the libraries' AARs, unpacks their classes onto the class path, links all resources
// with Debian's aapt into the resource package that Robolectric loads, and writes the R classes.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

/**
 * Runs in a fixed order: jetify and unpack the AARs unless the stamp file exists, link all
 * resource directories with aapt, then write an R class for each library from the R.txt that aapt
 * produced.
 */
public class AndroidBuild {
    /**
     * writeLibraryR writes no R for a library whose manifest package is this one.
     */
    static final String APP_PACKAGE = "com.xh.coreread";
    /**
     * Joined with ':' for aapt's --extra-packages, so aapt itself writes these R classes;
     * writeLibraryR skips the same packages so that none is written twice.
     */
    static final List<String> OWN_PACKAGES = Arrays.asList(
            "com.xh.module_book_city", "com.xh.module_bookshelf", "com.xh.response.libcommon");

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory holding src/main, args[1] is the build directory, and
        // args[2] is the platform jar that aapt gets with -I.
        Path base = Paths.get(args[0]), build = Paths.get(args[1]);
        Path gen = build.resolve("generated-sources/r"), resDirs = build.resolve("aar-res");
        // Created only after all AARs are unpacked, so a failed run redoes that work next time;
        // deleting the file forces a redo.
        Path stamp = build.resolve("aars/unpacked-classes");
        if (!Files.exists(stamp)) {
            Map<String, List<Path>> jetified = new LinkedHashMap<>();
            for (String scope : new String[]{"main", "test"}) {
                jetified.put(scope, jetify(build.resolve("aars/" + scope), build.resolve("aars/jetified-" + scope)));
            }
            // Only main AARs supply resources; test AARs get a null resDirs, so unpack copies just
            // their classes into test-classes.
            for (Path aar : jetified.get("main")) unpack(aar, build.resolve("classes"), resDirs);
            for (Path aar : jetified.get("test")) unpack(aar, build.resolve("test-classes"), null);
            Files.createFile(stamp);
        }
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[2],
                "-S", base.resolve("src/main/res").toString()));
        List<Path> libs = new ArrayList<>();
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(resDirs)) {
            for (Path dir : dirs) libs.add(dir);
        }
        // Sorting fixes the order of the -S options and of the R files below, whatever order the
        // file system lists them in.
        Collections.sort(libs);
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) cmd.addAll(Arrays.asList("-S", lib.resolve("res").toString()));
        }
        Files.createDirectories(gen);
        // aapt writes R.java for the app and the extra packages under -J, writes R.txt into the
        // build directory, and writes the linked package to -F.
        cmd.addAll(Arrays.asList("-J", gen.toString(), "--extra-packages", String.join(":", OWN_PACKAGES),
                "--output-text-symbols", build.toString(), "-F", build.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> symbols = new HashMap<>();
        for (String line : Files.readAllLines(build.resolve("R.txt"))) {
            // A line such as "int id title 0x7f080012" maps "id title" to "0x7f080012"; the limit
            // of 4 keeps a styleable array's whole brace list in parts[3].
            String[] parts = line.split(" ", 4);
            symbols.put(parts[1] + " " + parts[2], parts[3]);
        }
        // Each library R takes its values from this map, so its constants match the ids compiled
        // into resources.ap_.
        for (Path lib : libs) writeLibraryR(lib, symbols, gen);
    }

    /**
     * All AARs in from go through one jetifier run, each written to the same file name in to; the
     * returned outputs follow the directory listing order.
     */
    static List<Path> jetify(Path from, Path to) throws IOException {
        Files.createDirectories(to);
        Set<FileMapping> mappings = new HashSet<>();
        List<Path> outputs = new ArrayList<>();
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(from, "*.aar")) {
            for (Path aar : aars) {
                Path out = to.resolve(aar.getFileName());
                mappings.add(new FileMapping(aar.toFile(), out.toFile()));
                outputs.add(out);
            }
        }
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(mappings, true, false);
        return outputs;
    }

    /** Unpacks an AAR's classes (classes.jar and libs/*.jar) into classes, its manifest, R.txt and res into resDirs. */
    static void unpack(Path aar, Path classes, Path resDirs) throws IOException {
        // Every ".aar" is removed, so "mylib.aar" becomes "mylib", the name of this AAR's
        // subdirectory of resDirs.
        String name = aar.getFileName().toString().replace(".aar", "");
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String path = entry.getName();
                if (entry.isDirectory()) continue;
                // && binds tighter than ||, so this matches classes.jar or any jar under libs/;
                // the nested jar is read whole into memory and unpacked from there.
                if (path.equals("classes.jar") || path.startsWith("libs/") && path.endsWith(".jar")) {
                    unzipClasses(new ZipInputStream(new ByteArrayInputStream(readAll(zip))), classes);
                } else if (resDirs != null && (path.startsWith("res/") || path.equals("R.txt")
                        || path.equals("AndroidManifest.xml"))) {
                    byte[] data = readAll(zip);
                    if (path.startsWith("res/values")) data = fixValues(new String(data, StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8);
                    Path out = resDirs.resolve(name).resolve(path);
                    Files.createDirectories(out.getParent());
                    Files.write(out, data);
                }
            }
        }
    }

    /** aapt (v1) reads neither of two aapt2-only forms that newer AARs carry. */
    static String fixValues(String xml) {
        // For example, <id name="title"/> becomes <item type="id" name="title"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Drops format from attr tags that name an android: attribute, in either attribute order:
        // <attr format="color" name="android:textColor" becomes <attr name="android:textColor".
        return xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
                .replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
    }

    static void unzipClasses(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
            String path = entry.getName();
            // Only .class and .kotlin_module entries are kept; Files.write overwrites, so a class
            // found in two jars ends up as the copy unpacked last.
            if (entry.isDirectory() || !path.endsWith(".class") && !path.endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.write(out, readAll(jar));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A library's R holds just the names in its R.txt, with the ids that aapt gave them. */
    static void writeLibraryR(Path lib, Map<String, String> symbols, Path gen) throws IOException {
        Path rTxt = lib.resolve("R.txt"), manifest = lib.resolve("AndroidManifest.xml");
        // A library without a non-empty R.txt or without a manifest gets no R class.
        if (!Files.exists(rTxt) || Files.size(rTxt) == 0 || !Files.exists(manifest)) return;
        // Takes the first package attribute in the manifest; (?s) lets the match run across lines.
        String pkg = new String(Files.readAllBytes(manifest), StandardCharsets.UTF_8)
                .replaceAll("(?s).*?package=\"([^\"]+)\".*", "$1");
        if (pkg.equals(APP_PACKAGE) || OWN_PACKAGES.contains(pkg)) return;
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            // A symbol missing from aapt's R.txt is left out of the library's R.
            String value = symbols.get(parts[1] + " " + parts[2]);
            if (parts.length < 4 || value == null) continue;
            // Keeps the library's own Java type, int or int[], with aapt's value, so the id class
            // gets a line such as "public static final int title = 0x7f080012;".
            types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("    public static final ")
                    .append(parts[0]).append(' ').append(parts[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> java.append("  public static final class ").append(type).append(" {\n")
                .append(fields).append("  }\n"));
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.write(out, java.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
    }
}
