package com.mirotor.telemundo.twitter;

import com.mirotor.android.twitter.TwitterViewController;

/**
 * The tweet list of a conversation. The query and post suffix are the TwitterViewController
 * statics, set by TelemundoTwitterConversationSelectedListener before this is created.
 */
public class TelemundoTwitterViewController extends TwitterViewController {

}
