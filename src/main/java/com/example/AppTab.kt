/*
 * Lists the app's eight tabs; declaration order fixes each ordinal.
 */
package com.example

enum class AppTab {
    Home, Twin, Skills, Education, Study, Boxes, Progress, Competition
}
