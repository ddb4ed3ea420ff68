package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * Notice part of a rich message (ty 4): field2 the title, field6 the text.
 */
public class IMRichNoticeBody extends IMRichBaseBody implements Serializable {
    private static final long serialVersionUID = -5583839198191948L;
}
