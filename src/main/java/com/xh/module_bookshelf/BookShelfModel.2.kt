package com.xh.module_bookshelf
