package com.baidu.duer.bot.directive.payload;

import java.io.Serializable;

/**
 * Base of the payloads exchanged with the DuerOS host as JSON.
 */
public class PayloadBase implements Serializable {
}
