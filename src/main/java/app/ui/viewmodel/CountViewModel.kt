package app.ui.viewmodel

import k.m.o_2
import k.m.u_2

class CountViewModel : u_2() {

    private var countLive: o_2<Int>? = null

    /**
     * Creates the holder on first call; later calls return the same one.
     */
    fun getCountLive(): o_2<Int> {
        if (countLive == null) {
            countLive = o_2()
        }
        return countLive!!
    }
}
