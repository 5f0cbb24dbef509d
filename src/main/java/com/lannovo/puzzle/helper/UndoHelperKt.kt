package com.lannovo.puzzle.helper
