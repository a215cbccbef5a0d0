package com.zaltatro.networktest.check;

import java.util.HashSet;
import java.util.Set;

/**
 * What the checks of one run share: the names of the checks that have run.
 */
public class CheckParams {

    final Set<String> finished = new HashSet<String>();
}
