/*
 * Serializable pair of a title string and an integer course type id.
 */
package com.beldanex.league.model

import java.io.Serializable

class ScreenCourseBean(var title: String, var courseTypeId: Int) : Serializable
