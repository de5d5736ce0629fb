/*
 * Payload holding a general-utterances flag plus a list of HyperUtterance entries. Each entry
 * pairs a type and a URL with its utterance strings. Its toString labels the object
 * ClientContextPayload, so log lines show that name.
 */
package com.baidu.duer.bot.directive.payload;

import java.io.Serializable;
import java.util.List;

public class UiControlPayload extends PayloadBase {
    public boolean enableGeneralUtterances;
    public List<HyperUtterance> hyperUtterances;

    public static class HyperUtterance implements Serializable {
        public String type;
        public String url;
        public List<String> utterances;

        public String toString() {
            return "HyperUtterance{url='" + this.url + '\'' + ", type='" + this.type + '\'' + ", utterances=" + this.utterances + '}';
        }
    }

    public String toString() {
        return "ClientContextPayload{enableGeneralUtterances=" + this.enableGeneralUtterances + ", hyperUtterances=" + this.hyperUtterances + '}';
    }
}
