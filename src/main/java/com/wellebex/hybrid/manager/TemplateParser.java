/*
 * Maps template names to page class names read from the templates.json asset. The constructor
 * reads the whole asset as UTF-8 text and parses it once. getTemplate then looks names up in that
 * object and wraps each hit in a new TemplateItem.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;

import com.wellebex.gmubase.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面模板：模板名到页面类名，读自 assets/templates.json。
 */
public class TemplateParser {

    private static final String TEMPLATES = "templates.json";
    private JSONObject mTemplates = new JSONObject();

    TemplateParser(Context context) {
        try {
            // If reading or parsing fails, the empty JSONObject from the field initializer stays,
            // so every later lookup returns null instead of throwing.
            mTemplates = new JSONObject(readAsset(context, TEMPLATES));
        } catch (IOException | JSONException e) {
            LogUtils.e("TemplateParser", "read " + TEMPLATES + " failed", e);
        }
    }

    /**
     * @return 模板名对应的页面，无此模板时为 null。
     */
    public TemplateItem getTemplate(String name) {
        // An absent key falls back to null, so callers get null rather than an empty class name.
        String classname = mTemplates.optString(name, null);
        return classname == null ? null : new TemplateItem(classname);
    }

    public static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 only at end of stream, and writing just len bytes keeps stale buffer
            // contents out of the result.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
