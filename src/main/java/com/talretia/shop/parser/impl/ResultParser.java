/*
 * Returns the "result" value unchanged, whether object or array.
 */
package com.talretia.shop.parser.impl;

/**解析json对象为Object对象
 *
 */
public class ResultParser extends AbstractResultParser<Object> {

    @Override
    public Object parserData(Object data) {
        return data;
    }
}
