/*
 * One ad-group option: a string key and a value of any JSON type.
 */
package com.prinotro.swyc.data

data class AdvertGroupKeyVo(val advertKey: String, val advertValue: Any)
