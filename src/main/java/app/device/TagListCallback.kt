/*
 * Saves the tag list from a successful reply into TagRepository.tags.
 */
package app.device

import app.net.ApiClient

class TagListCallback : ApiClient.RequestCallback {
    override fun requestFinished(code: Int, data: Any?, error: String?) {
        if (code == 0) {
            // as? yields null for non-list data, so fetchTags requests again.
            TagRepository.tags = data as? List<NamedParam>
        }
    }
}
