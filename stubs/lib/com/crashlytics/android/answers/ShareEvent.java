// Plain stand-in for Answers (com.crashlytics.android.answers), which no registry serves.
package com.crashlytics.android.answers;

public class ShareEvent extends AnswersEvent<ShareEvent> {
    public ShareEvent putContentId(String id) {
        return put("contentId", id);
    }

    public ShareEvent putMethod(String method) {
        return put("method", method);
    }
}
