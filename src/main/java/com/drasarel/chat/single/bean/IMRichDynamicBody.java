package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * Dynamic (post) card part of a rich message (ty 3): field1 the post id, field2 its text, field5 its first picture.
 */
public class IMRichDynamicBody extends IMRichBaseBody implements Serializable {
    private static final long serialVersionUID = -5583839198191916L;
}
