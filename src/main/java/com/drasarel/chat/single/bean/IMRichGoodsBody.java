package com.drasarel.chat.single.bean;

import java.io.Serializable;

/**
 * Goods card part of a rich message (ty 1): field1 the goods and shop ids, field2 the goods name, field5 its picture.
 */
public class IMRichGoodsBody extends IMRichBaseBody implements Serializable {
    private static final long serialVersionUID = -5583839198191994L;
}
