/*
 * Declares an empty class with no members and no supertype.
 */
package com.beldanex.league.me.adapter

class CourseAllAdapter
