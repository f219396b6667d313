package com.tordeno.dev.gbwg;

import com.tordeno.dev.raz0r.RazorNativeActivity;

public class GBWGActivity extends RazorNativeActivity
{
}
