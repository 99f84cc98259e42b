package zendevex.tictactoe;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The id of this installation: a random UUID written to a file in the app's files dir on the
 * first call and read back on every later one.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";

    public static synchronized String id(Context context) {
        File installation = new File(context.getFilesDir(), INSTALLATION);
        try {
            if (!installation.exists()) {
                FileOutputStream out = new FileOutputStream(installation);
                out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                out.close();
            }
            FileInputStream in = new FileInputStream(installation);
            byte[] bytes = new byte[(int) installation.length()];
            int read = in.read(bytes);
            in.close();
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
