package com.talretia.shop.parser.impl;

/**Json解析类IResultParser接口
 * @param <T>
 */
public interface IResultParser<T> {
    /**解析json返回对象
     * @param data
     * @return
     */
    public T parser(String data);
}
