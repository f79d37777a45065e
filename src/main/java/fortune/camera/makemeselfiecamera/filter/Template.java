package fortune.camera.makemeselfiecamera.filter;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

import mobi.alriro.lib.resource.BitmapSource;

/**
 * Collage layout read from one asset JSON file. groupIndex holds the image count of the group that
 * owns it.
 */
public class Template extends BitmapSource {
    private int groupIndex;
    private JSONObject json;
    private String path;

    public JSONObject getJson() {
        return json;
    }
    public void setGroupIndex(int i) {
        groupIndex=i;
    }
    public void setPath(String path) {
        this.path = path;
    }

    // Reads the template JSON from the assets at path
    public void loadJson(){
        if(path==null||path=="")
            return;
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // The context must be set first, since the asset is opened through it. The reader, and
        // the asset stream with it, is closed when the block ends.
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(assetManager.open(path)),4096)) {
            String line="";
            while((line = bufReader.readLine()) != null) {
                // Lines are joined without line breaks; valid JSON needs none outside strings.
                sb.append(line);
            }
            json = new JSONObject(sb.toString());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
