/*
 * Pairs a nullable list of Package entries from package_list with a title string from
 * title_package.
 */
package com.beldanex.league.purchase.model

import com.alibaba.fastjson.annotation.JSONField as FieldName

import java.util.ArrayList

data class PurchaseCoursePackageData(@FieldName(name = "package_list") val packageList: ArrayList<Package>?,
                                     @FieldName(name = "title_package") val titlePackage: String?)
