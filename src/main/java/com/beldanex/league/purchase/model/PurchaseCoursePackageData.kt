package com.beldanex.league.purchase.model

import app.common.json.annotation.FieldName

import java.util.ArrayList

data class PurchaseCoursePackageData(@FieldName(name = "package_list") val packageList: ArrayList<Package>?,
                                     @FieldName(name = "title_package") val titlePackage: String?)
