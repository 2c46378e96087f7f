/*
 * Adds nothing to DefaultJsonResponseModel and only gives this response its own type.
 */
package com.fenrovio.wifikey.wifilocating.remote.share.response;

import com.fenrovio.wifikey.wifilocating.remote.base.response.DefaultJsonResponseModel;

public class ShareApResBean extends DefaultJsonResponseModel {

}
