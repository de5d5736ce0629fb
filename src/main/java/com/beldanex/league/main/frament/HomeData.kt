/*
 * Pairs a row-kind code with an arbitrary payload for the home lists, and keeps the table of those
 * codes in the companion object. The first block holds private codes 0x00 to 0x16 behind open
 * getters. The second holds public constants from 0x17 up, plus many alias functions that return
 * an existing code under another name or return a bare literal. Lists and adapters agree on a row
 * kind only through these numbers, so two names that return the same value are the same kind to
 * any switch on type.
 */
package com.beldanex.league.main.frament

/**
 * One list row. type selects the row kind from the codes below, and data holds its payload, which
 * is untyped and nullable, so a reader has to cast it to what that kind expects.
 */
data class HomeData(var type: Int, var data: Any?) {

    /**
     * Nothing in HomeData reassigns the private vars, so each getter below keeps returning the
     * value set here.
     */
    companion object {
        // 首页基础内容类型
        private var TOOLBAR               :   Int = 0X00   // 工具条
        private var ESSENCE_TITLE         :   Int = 0X01   // 精华标题
        private var BANNER                :   Int = 0X02   // 横幅
        private var ESSENCE_COURSE        :   Int = 0X03   // 精华课程

        // 排课表
        private var SCHEDULE_TITLE        :   Int = 0X04   // 排课表标题
        /**
         * 0x07, though it is listed before SCHEDULE (0x05) and SCHEDULE_EMPTY (0x06). The codes
         * follow their hex values, not the order they are written in.
         */
        private var SCHEDULE_CALENDAR     :   Int = 0X07   // 排课表日历控件
        private var SCHEDULE              :   Int = 0X05   // 排课表
        private var SCHEDULE_EMPTY        :   Int = 0X06   // 排课表空数据
        private var SCHEDULE_BOTTOM       :   Int = 0X08   // 排课表底部留白


        // 动态控制的内容
        private var CARD_BUTTON           :   Int = 0X09
        private var CARD_CHRISTMAS        :   Int = 0X0A

        // 排课表
        private var SCHEDULE_LIST         :   Int = 0X0B   // 排课表未完课
        private var NO_WAITE              :   Int = 0X0C   // 排课表未完课无等待
        private var NO_WAITE_ALREAD_PLAY  :   Int = 0X0D   // 排课表未完课无等待已播放
        private var NO_WAITE_GO           :   Int = 0X0E   // 排课表未完课无等待Go去看看
        // 公益专栏
        private var  PUBLIC_WELFARE       :   Int=0X0F          //公益专栏内容
        /**
         * 0X010 is 0x10 (16); the leading zero does not change the value, and the same holds for
         * 0X011 and 0X012.
         */
        private var  PUBLIC_WELFARE_HEADER       :   Int=0X010

        private var  PUBLIC_WELFARE_DATE_TITLE       :   Int=0X011   //日期信息
        private var  PUBLIC_WELFARE_COURSE       :   Int=0X012            //课程


        // 月度重点课程
        private var MONTH_DAY_TITLE       :   Int = 0X014
        /**
         * 0x13, one below MONTH_DAY_TITLE above it, which is 0x14.
         */
        private var START_COACH          :   Int = 0X013


        // 首页横幅广告图
        private var HOME_AD_BRAND          :   Int = 0X015

        /**
         * 0x16 is the highest private code; the public codes below start right after it at 0x17.
         */
        private var COACH_TITLE_VIEW_ALL      :  Int =0X016


        // ---------------------------------------------------------------------------------

        open  fun getToolbar(): Int {
            return TOOLBAR
        }

        // ---------------------------------------------------------------------------------

        open  fun getEssenceTitle(): Int {
            return ESSENCE_TITLE
        }

        // ---------------------------------------------------------------------------------

        open  fun getBanner(): Int {
            return BANNER
        }

        // ---------------------------------------------------------------------------------

        open  fun getEssenceCourse(): Int {
            return ESSENCE_COURSE
        }

        // ---------------------------------------------------------------------------------

        open  fun getScheduleTitle(): Int {
            return SCHEDULE_TITLE
        }


        // ---------------------------------------------------------------------------------

        open  fun getSchedule(): Int {
            return SCHEDULE
        }

        // ---------------------------------------------------------------------------------

        open  fun getScheduleEmpty(): Int {
            return SCHEDULE_EMPTY
        }
        // ---------------------------------------------------------------------------------

        open  fun getScheduleCalendar(): Int {
            return SCHEDULE_CALENDAR
        }

        // ---------------------------------------------------------------------------------

        open  fun getScheduleBottom(): Int {
            return SCHEDULE_BOTTOM
        }

        // ---------------------------------------------------------------------------------

        open  fun getCardButton(): Int {
            return CARD_BUTTON
        }
        // ---------------------------------------------------------------------------------

        open  fun getCardChristmas(): Int {
            return CARD_CHRISTMAS
        }
        // ---------------------------------------------------------------------------------

        open  fun getScheduleList(): Int {
            return SCHEDULE_LIST
        }
        // ---------------------------------------------------------------------------------

        open  fun getNoWaite(): Int {
            return NO_WAITE
        }

        open  fun getNoWaiteAlreadyPlay(): Int {
            return NO_WAITE_ALREAD_PLAY
        }

        open  fun getNoWaiteGo(): Int {
            return NO_WAITE_GO
        }

        open  fun getPublicWelfare():Int{
            return PUBLIC_WELFARE
        }
        open  fun getPublicWelfareHeader():Int{
            return PUBLIC_WELFARE_HEADER
        }
        open  fun getPublicWelfareDateTitle():Int{
            return  PUBLIC_WELFARE_DATE_TITLE
        }

        open  fun getPublicWelfareCourse():Int{
            return PUBLIC_WELFARE_COURSE
        }

        open  fun getMonthDayTitle():Int{
            return MONTH_DAY_TITLE
        }


        open  fun getStartCoach():Int{
            return START_COACH
        }

        open  fun getHomeAdBrand():Int{
            return HOME_AD_BRAND
        }

        open  fun getCoachTitleViewAll():Int{
            return COACH_TITLE_VIEW_ALL
        }

        // ---------------------------------------------------------------------------------
        // The codes the other home lists and their adapters use, from 0x17 on. Names that stand
        // for the same row kind in a list and in the adapter that shows it share one code.
        const val TYPE_TITLE = 0X17
        const val TYPE_SUB_TITLE = 0X18
        const val TYPE_BANNER = 0X19
        const val TYPE_BANNER_LIST = 0X1A
        const val TYPE_PLACEHOLDER = 0X1B
        const val TYPE_COACH = 0X1C
        const val TYPE_COURSE = 0X1D
        const val TYPE_COURSE_CARD = 0X1E
        const val TYPE_COURSE_CARD_HORIZONTAL = 0X1F
        const val TYPE_COURSE_TYPE = 0X20
        const val TYPE_EMPTY = 0X21
        const val TYPE_EXCLUSIVE_REPLAY = 0X22
        const val TYPE_LIVE_SCHEDULE = 0X23
        const val TYPE_NO_CLASS = 0X24
        const val TYPE_SESSION_CARD = 0X25
        const val TYPE_TASK_CARD = 0X26
        const val TYPE_AD = 0X27
        /**
         * Not a const, because it is computed by calling getScheduleCalendar. It gives 0x07, the
         * same as SCHEDULE_CALENDAR, so it sits outside the 0x17-and-up run around it, and no name
         * here uses 0x28.
         */
        val TYPE_CALENDAR get() = getScheduleCalendar()
        const val TYPE_FOOTER = 0X29
        const val TYPE_HOME_PAGE_EXTRA = 0X2A
        const val TYPE_REGULAR_COURSE = 0X2B
        // the leading row of a course list (HomeDataAdapter shows it as its divider)
        val SHOW_TITLE get() = app.league.listeners.SharedCounter.count
        /**
         * typeTitle, starCoachType, titleType and typeSchedule all give TYPE_TITLE, 0x17.
         */
        fun typeTitle() = TYPE_TITLE
        fun starCoachType() = TYPE_TITLE
        fun titleType() = TYPE_TITLE
        fun typeSchedule() = TYPE_TITLE
        fun typeBanner() = TYPE_BANNER
        fun bannerType() = TYPE_BANNER
        fun typeAllBanner() = TYPE_BANNER_LIST
        fun typeBannerList() = TYPE_BANNER_LIST
        /**
         * typeBlank, spaceType, typeSpacer and placeholderType all give 0x1B.
         */
        fun typeBlank() = TYPE_PLACEHOLDER
        fun spaceType() = TYPE_PLACEHOLDER
        fun typeSpacer() = TYPE_PLACEHOLDER
        fun placeholderType() = TYPE_PLACEHOLDER
        fun typeCoach() = TYPE_COACH
        fun typeCourse() = TYPE_COURSE
        fun courseType() = TYPE_COURSE
        fun typeCourseCard() = TYPE_COURSE_CARD
        fun typeCourseType() = TYPE_COURSE_TYPE
        fun typeEmpty() = TYPE_EMPTY
        fun typeEmptyDay() = TYPE_EMPTY
        fun typeExclusiveReplay() = TYPE_EXCLUSIVE_REPLAY
        fun typeSessionCard() = TYPE_SESSION_CARD
        fun typeTaskCard() = TYPE_TASK_CARD
        fun ad_list() = TYPE_AD
        fun typeCalendar() = TYPE_CALENDAR
        /**
         * typeFooter, loadingType and typeDaySpacer all give 0x29.
         */
        fun typeFooter() = TYPE_FOOTER
        fun loadingType() = TYPE_FOOTER
        fun typeDaySpacer() = TYPE_FOOTER
        fun typeCourseSection() = TYPE_REGULAR_COURSE
        /**
         * From here several functions return bare literals with no constant behind them, so
         * searching for a TYPE_ name will not find them. typeCourseList and typeCourses both give
         * 0x2D.
         */
        fun typeCourseBottom() = 0X2C
        fun typeCourseList() = 0X2D
        fun typeCourses() = 0X2D
        fun typeCourseTitle() = 0X2E
        /**
         * typeDate and typeDay both give 0x2F. dateType gives 0x31, the same as typeText, so
         * dateType and typeDate are different kinds.
         */
        fun typeDate() = 0X2F
        fun dateType() = 0X31
        fun typeDay() = 0X2F
        /**
         * Reaches back into the private set and gives NO_WAITE, 0x0C.
         */
        fun typeNoWait() = getNoWaite()
        fun typeText() = 0X31
        fun typeTabPager() = 0X32
        fun typeTitleTop() = 0X33
        fun typeWelfare() = getPublicWelfare()
        /**
         * Chains through typeWelfare to getPublicWelfare, so it gives 0x0F.
         */
        fun brandType() = typeWelfare()
        fun typeVideo() = 0X35
        fun typeRecommend() = 0X36
        fun typeTopical() = 0X37
        fun typeManual() = 0X38
        fun typeRes() = 0X39
        fun trackerType() = 0X3A
        fun typeDayMap() = 0X3B
        fun filteredType() = 0X3C
        /**
         * Delegates to typeDayMap, so both give 0x3B and stay equal if that literal changes.
         */
        fun courseDaysType() = typeDayMap()



    }



}
