/*
 * A query naming an ability serial, with a field for the product type.
 */
package com.xm;

public class SDK_AbilitySerialNo{
    public String serialNo;// 要查询的序号，例如"EncodeCapability"
    public String productType;// 系统支持的产品类型
}
