// Stand-in for the update and file host: the app's version file (VersionConfig.json), the files it names (the APK;
// app-update.apk is an aapt-built APK of the app's own package, other-app.apk one of another package) from the data
// directory, and the market page images, drawn as small PNGs coloured after their name.
package stub.cloud;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import stub.cloud.CloudServer.Raw;

public final class UpdateArea implements CloudServer.Area {
    private File dir;
    private JsonObject version;

    @Override
    public void register(CloudServer s) {
        String h = CloudServer.FILES_HOST;
        s.route(h, "/android/update/blue-crane/VersionConfig.json", c -> version());
        s.route(h, "/android/update/VersionConfig.json", c -> version());
        s.route(h, "/android/update/", c -> {
            File f = new File(dir, new File(c.path).getName());
            return f.isFile() && f.getName().endsWith(".apk") ? new Raw(200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()))
                    : Raw.text(404, "not found");
        });
        s.route(h, "/market/", c -> image(new File(c.path).getName().replaceFirst("\\.\\w+$", "")));
    }

    @Override
    public synchronized void reset(File dataDir) throws IOException {
        dir = dataDir;
        version = CloudServer.readJson(dataDir, "VersionConfig.json", JsonObject.class);
    }

    private synchronized JsonObject version() { return version.deepCopy(); }

    /** Publishes a version: the app offers an update when versionName is newer than its own. */
    public synchronized void setVersion(String versionName, String notes, boolean force) {
        version.addProperty("version_name", versionName);
        version.addProperty("update_version", notes);
        version.addProperty("is_force", force);
    }

    /** Points the version file at another APK of the data directory (e.g. other-app.apk). */
    public synchronized void setApk(String fileName) {
        version.addProperty("url", "https://" + CloudServer.FILES_HOST + "/android/update/" + fileName);
    }

    private static Raw image(String name) throws IOException {
        BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
        g.fillRect(0, 0, 320, 320);
        g.setColor(Color.WHITE);
        g.fillOval(60, 60, 200, 200);
        g.dispose();
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return new Raw(200, "image/png", o.toByteArray());
    }
}
