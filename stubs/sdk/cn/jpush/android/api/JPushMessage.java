/*
 * Stand-in for the JPush SDK's JPushMessage: the answer to one tag or alias call.
 */
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {

    private final int mSequence;
    private final int mErrorCode;
    private final Set<String> mTags;

    public JPushMessage(int sequence, int errorCode, Set<String> tags) {
        mSequence = sequence;
        mErrorCode = errorCode;
        mTags = tags;
    }

    public int getSequence() {
        return mSequence;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Set<String> getTags() {
        return mTags;
    }
}
