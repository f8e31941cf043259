/*
 * Checks for and installs a newer plugin jar. proceed hashes the target jar with SHA-256 and
 * fetches a JSON descriptor that holds the expected checksum and a download URL. It keeps the
 * descriptor only when the two checksums differ. After that, getApplier can create the single
 * Applier, whose apply downloads the jar beside the target, verifies its checksum and copies it
 * over the target. Messages go to the optional constructor logger and, during installation, also
 * to the applier's logger.
 */
package by.prideno.skinsystem.common;

import by.prideno.skinsystem.common.utils.C;
import by.prideno.skinsystem.common.utils.SimpleLogger;
import by.prideno.skinsystem.shaded.com.google.gson.Gson;
import by.prideno.skinsystem.shaded.com.google.gson.GsonBuilder;
import by.prideno.skinsystem.shaded.org.apache.commons.codec.digest.DigestUtils;
import by.prideno.skinsystem.shaded.org.apache.commons.io.FileUtils;
import by.prideno.skinsystem.shaded.org.apache.commons.io.IOUtils;
import by.prideno.skinsystem.shaded.org.apache.commons.lang3.Validate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

public class Updater {

    /**
     * Used by the public constructor. A malformed literal would fail class initialisation with an
     * Error.
     */
    static URL DEFAULT_UPDATE_URL;

    static {
        try {
            DEFAULT_UPDATE_URL = new URL("https://updates.example/skinsystem-plugin/update.json");
        } catch (MalformedURLException e) {
            throw new Error(e);
        }
    }

    private final URL updateUrl;
    private final File targetJar;
    private final SimpleLogger logger;

    private Update update;
    private Applier applier;

    /**
     * The target must already exist as a regular file. logger may be null, which silences every
     * message.
     */
    Updater(URL updateUrl, File targetJar, SimpleLogger logger) {
        this.updateUrl = Validate.notNull(updateUrl, "updateUrl");
        this.targetJar = Validate.notNull(targetJar, "targetJar");
        Validate.isTrue(targetJar.isFile(), "targetJar is not a File");
        this.logger = logger;
    }

    public Updater(File targetJar, SimpleLogger logger) {
        this(DEFAULT_UPDATE_URL, targetJar, logger);
    }

    public Update getUpdate() {
        return update;
    }

    // Создаёт установщик обновления; логгер получает сообщения о шагах установки
    public Applier getApplier(SimpleLogger logger) {
        if (applier != null) throw new RuntimeException("applier already created");
        return applier = new Applier(logger);
    }

    public boolean proceed() {
        // Setting this system property to exactly false skips the check entirely.
        if("false".equals(System.getProperty("ely.skinsystem.updater"))) {
            log("Updater is disabled due to debug mode");
            return false;
        }

        // A found update is cached, so later calls skip both the hashing and the network fetch.
        if (this.update != null) return true;

        final String sha256;
        final Update update;

        try {
            sha256 = getSha256(targetJar);
            log("Current SHA256: " + sha256);
            update = fetchUpdate();
        } catch (Exception e) {
            log("Error checking for update:");
            log(e);
            return false;
        }

        // Compared ignoring case because the descriptor may write hex digits in upper case while
        // sha256Hex produces lower case.
        if (sha256.equalsIgnoreCase(update.sha256)) {
            log("Good! No update available.");
            return false;
        }

        log("Update is available: " + update.sha256);
        // Set only here, so getUpdate stays null after an error or when the jar is already
        // current.
        this.update = update;
        return true;
    }

    private Update fetchUpdate() throws IOException {
        log("Fetching update from: " + updateUrl);
        Gson gson = new GsonBuilder()
                .create();

        Update update;
        InputStream in = null;
        try {
            URLConnection conn = updateUrl.openConnection();
            // Connecting may take up to 10 s, but each read may stall at most 2.5 s before a
            // SocketTimeoutException ends the fetch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(2500);

            update = gson.fromJson(
                    new InputStreamReader(in = conn.getInputStream(), Charset.forName("UTF-8")),
                    Update.class);
            // Gson returns null for an empty body. That case and missing fields both throw, and
            // the error lands in proceed's catch.
            Validate.notNull(update, "update");
            update.check();
            log("Fetch succeeded");
        } finally {
            C.close(in);
        }
        return update;
    }

    private void log(Object o) {
        log(logger, o);
    }

    /**
     * Throwables go to trace and everything else goes through String.valueOf. A null logger drops
     * the message.
     */
    private static void log(SimpleLogger logger, Object o) {
        if(logger != null) {
            if(o instanceof Throwable) {
                logger.trace((Throwable) o);
            } else {
                logger.log(String.valueOf(o));
            }
        }
    }

    private static String getSha256(File file) throws IOException {
        InputStream input = null;
        final String sha256;
        try {
            input = new FileInputStream(file);
            // Reads the whole file through the digest and yields lowercase hex.
            sha256 = Validate.notNull(DigestUtils.sha256Hex(input), "sha256");
        } finally {
            C.close(input);
        }
        return sha256;
    }

    /**
     * A download whose checksum differs makes apply fail before the target jar is touched.
     */
    private static void requireSha256(File file, String sha256) throws IOException {
        if (!getSha256(file).equalsIgnoreCase(sha256)) {
            throw new IOException("sha256 mismatch: " + file.getAbsolutePath() + ", expected: " + sha256);
        }
    }

    /**
     * Gson fills these fields by name from the descriptor. check rejects a descriptor that lacks
     * either field.
     */
    static class Update {
        String sha256;
        URL url;

        void check() {
            Validate.notNull(sha256, "sha256");
            Validate.notNull(url, "url");
        }
    }

    public class Applier {

        final SimpleLogger subLogger;

        private Applier(SimpleLogger logger) {
            // Applies only after proceed has stored an update, because apply reads its url and
            // checksum.
            Validate.notNull(update, "update");
            this.subLogger = logger;
        }

        /**
         * Returns true only when the download, the checksum check and the copy all succeed. Any
         * exception is logged and gives false.
         */
        public boolean apply() {
            try {
                final File file = downloadUpdate(update.url);
                requireSha256(file, update.sha256);
                applyUpdate(file);
            } catch (Exception e) {
                log("Could not apply the update:");
                log(e);
                return false;
            }
            log("Now restart the server.");
            return true;
        }

        private File downloadUpdate(URL url) throws IOException {
            log("Downloading update: " + url);
            // The name is the target's absolute path with the nanosecond clock appended, e.g.
            // /plugins/SkinSystem.jar plus 48213 gives /plugins/SkinSystem.jar48213, in the same
            // directory.
            final File temp = new File(targetJar.getAbsolutePath() + System.nanoTime());
            temp.createNewFile();
            temp.deleteOnExit();
            InputStream in = null;
            FileOutputStream out = null;
            try {
                in = url.openStream();
                out = new FileOutputStream(temp);
                IOUtils.copy(in, out);
            } finally {
                C.close(in);
                C.close(out);
            }
            log("Update was downloaded");
            return temp;
        }

        private void applyUpdate(File temp) throws IOException {
            log("Applying the update...");
            FileUtils.copyFile(temp, targetJar);
        }

        private void log(Object o) {
            Updater.log(subLogger, o);
            // Each message goes to both the applier's logger and the updater's logger, so it may
            // appear twice.
            Updater.this.log(o);
        }
    }
}
