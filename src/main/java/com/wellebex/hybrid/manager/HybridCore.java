/*
 * Process-wide holder of the application context and the page template parser. Both are null until
 * init runs, so init must come before any framework call that reads them.
 */
package com.wellebex.hybrid.manager;

import android.content.Context;

/**
 * 框架核心：持有应用上下文与页面模板。
 */
public class HybridCore {

    private static HybridCore mInstance = null;
    private Context mContext;
    private TemplateParser mTemplateParser;

    private HybridCore() {
    }

    public static synchronized HybridCore getInstance() {
        if (mInstance == null) {
            mInstance = new HybridCore();
        }
        return mInstance;
    }

    /**
     * 由 Application 在启动时传入上下文。
     */
    public void init(Context context) {
        // Keeps the application context so the holder never holds on to an activity. Calling init
        // again replaces the parser.
        mContext = context.getApplicationContext();
        mTemplateParser = new TemplateParser(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public TemplateParser getTemplateParser() {
        return mTemplateParser;
    }
}
