package com.zaltatro.fanxing.base.entity;

/** The live-show server answered that its service is stopped (error 14): the pages tell the user. */
public class StopServiceEvent {
}
