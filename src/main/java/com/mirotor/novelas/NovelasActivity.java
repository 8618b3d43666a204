/*
 * Start-up activity that hands its parent a page URL built from CellblockUtil.PAGE_HOST.
 */
package com.mirotor.novelas;

import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.TelemundoActivity;

public class NovelasActivity extends TelemundoActivity {

    public NovelasActivity() {
        super(CellblockUtil.PAGE_HOST + "android2.htm?jsp=none");
    }

}
