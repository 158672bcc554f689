/*
 * Runs the menu pages and the opening sequence as a state machine over static fields shared with
 * GameConfig. For the menus, handleKey routes each key by the state code in GameMenu.state, and
 * updateFrame draws the header and the page for that state once per frame. Most handlers only
 * write nextState, and updateFrame applies that change after drawing, loading or freeing images
 * and recoloring the header for the new page. Pages that pick among items keep their own cursor
 * (mainIndex, subIndex, settingsIndex, slotIndex, creditIndex), and slideOffset, set by left/right
 * keys, is eased back to zero each frame to animate arrows. The opening sequence starts with
 * startGame, then updateStage and handleStageKey advance stageProgress through timed phases until
 * control returns to the main menu.
 */
package rescue;

import app.util.ArrayUtils;
import app.util.TileSheet;
import javax.microedition.lcdui.Image;

class GameMenu extends GameConfig
{
	/*************************************************************************
	 * FIELD DEFINITIONS
	 *************************************************************************/
	/**
	 * 下面 4 组数据为不同页面定义了 15 种内置系统颜色.
	 * 	其中 [page][14] 用作页眉的背景色
	 */
	public static final int paletteR[][] =
	{
		{ 20, 38, 51, 77, 27, 94, 102, 68, 120, 96, 135, 119, 149, 158, 165 },		//主菜单
		{ 28, 53, 71, 107, 79, 130, 143, 140, 166, 174, 188, 202, 212, 221, 229 },
		{ 28, 53, 71, 107, 149, 130, 143, 173, 166, 189, 188, 202, 212, 221, 229 },//子菜单
		{ 9, 18, 24, 36, 27, 43, 47, 59, 55, 64, 62, 68, 71, 73, 76 }				//设置
	};
	/**
	 * Read with the same [page][entry] indexes as paletteR; recolorImage and drawHeader combine
	 * one entry from each of the three tables into a color, so all three need matching row and
	 * column counts.
	 */
	public static final int paletteG[][] = 
	{
		{ 28, 53, 71, 107, 149, 130, 143, 173, 166, 189, 188, 202, 212, 221, 229 }, 	//主菜单  
		{ 24, 46, 61, 92, 149, 111, 123, 173, 142, 189, 161, 200, 186, 190, 196 },
		{ 9, 18, 24, 36, 40, 43, 47, 59, 55, 64, 62, 68, 71, 72, 76 }, 				//子菜单
		{ 28, 53, 71, 107, 69, 130, 143, 130, 166, 164, 188, 192, 212, 221, 229 },  				//设置
	};
	public static final int paletteB[][] =
	{
		{ 9, 18, 24, 36, 52, 43, 47, 59, 55, 64, 62, 68, 71, 73, 76 }, 				//主菜单
		{ 9, 18, 24, 36, 27, 43, 47, 59, 55, 64, 62, 68, 71, 73, 76 },
		{ 22, 41, 55, 84, 27, 102, 111, 79, 130, 108, 147, 132, 162, 172, 179 }, 				//子菜单
		{ 25, 49, 65, 98, 149, 118, 131, 173, 151, 189, 171, 202, 197, 202, 209 }  				//设置 
	};
	
	/**
	 * Shared with TitleScreen for states 98 and 99. handleMenuKey creates it on demand and drops
	 * it, with its two images, when a new or continued game starts.
	 */
	public static TitleScreen saveScreen 			= null ;				//存档调用的界面

	/**
	 * 简介页文字, 每页一项, '|' 分行
	 */
	private static final String pageTexts[] =
	{
		"这是一款Q版|通关游戏，游|戏的操作方法|很简单。男主",
		"角跟着来自另|一个世界的少|女来到网络世|界冒险，游戏",
		"中使用头顶，|跳跃攻击。"
	};

	/**
	 * 操作方法页文字
	 */
	private static final String helpTexts[] =
	{
		"(1) 移动|左移动：4键|右移动：6键|快速移动：4+4|",
		"或6+6|(2) 跳跃|左跳跃：1键|上跳跃：2键|",
		"右跳跃：3键|两连跳：|跳跃键+跳跃键|(3) 打开关卡",
		"5键（确认键）|(4) 头顶|头顶：5键或确|认键|",
		"上顶：跳跃+5键|下顶: 跳跃+两次|5键|(6) 菜单、返回：",
		"右软键"
	};

	/**
	 * 道具说明文字
	 */
	private static final String itemTexts[] =
	{
		"光盘：", "三张光盘可以",
		"保存一次游戏", "进度。", "金币：加10金",
		"生命：生命+1"
	};

	/**
	 * Ranges over 0..3, one value per creditTexts entry. handleCreditKey wraps it, and the credits
	 * right soft key resets it to 0.
	 */
	private static int creditIndex = 0 ;							//版权页当前页码

	/**
	 * 版权页文字
	 */
	private static final String creditTexts[] =
	{
		"游戏名称：|闪亮女与纯情|男-初遇记|版权提供：|星河示例",
		"工作室|国内授权：|青松示例|代理商|客服电话：",
		"000-000-0000|邮箱：|service@publisher.example|中国大陆地区由|蓝海示例",
		"出版机构|发行"
	};
	
	//**********************************[ lists for menuScreen ]****************************************
	/**
	 * 空操作
	 **/
	public static final void idle()
	{
	}
	
	/**
	 * 加载菜单图片并播放菜单音乐
	 **/
	protected static void openStartMenu()
	{
		// Every flag is set, so loadImages(3, ...) is asked for all eight entries; closeMenu
		// releases the same group.
		boolean flags[] = new boolean[8] ;
		for (int i=0; i<8; i++)
		{
			flags[i] = true ;
		}
		AudioPlayer.loadImages(3, flags) ;
		AudioPlayer.playMusic("menu.mid", 200, true, 5) ;
	}
	/**
	 * 释放菜单图片
	 */
	protected static void closeMenu()
	{
		AudioPlayer.releaseImages(3) ;
	}
	/**
	 * 确认键时回到主菜单
	 **/
	protected static void resetOnKey(int keyCode)
	{
		// Only the OK key acts. The change goes through nextState, so updateFrame performs the
		// switch to the main menu (100) on its next pass, with the cursor reset to the first item.
		if (keyCode == KEY_OK)
		{
			mainIndex = 0 ;
			stageIndex = 3 ;
			GameMenu.nextState = 100 ;
		}
	}
	
	/**
	 * 绘制底板, 并每隔 4 帧闪烁一个图层
	 **/
	protected static void drawAnimation()
	{
		// Offsets that center a 240x320 layout on the screen; for example, a 320-pixel-wide screen
		// gives (320-240)>>1 = 40.
		int x = (screenWidth - 240) >> 1 ;
		int y = (screenHeight - 320) >> 1 ;
		int smokeX = 72 ;
		int smokeY = 282 ;
		AudioPlayer.drawImage(uiImages[0],x,y) ;
		AudioPlayer.drawImage(uiImages[3],x+5,y) ;
		// frameCount>>2 advances once every four frames and its low bit alternates, so the layer
		// is drawn on frames 4-7, 12-15 and so on and hidden on 0-3, 8-11. For example, frameCount
		// 5 gives 5>>2 = 1, so the layer shows.
		if (((GameMenu.frameCount >> 2) & 1) == 1)
		{
			AudioPlayer.drawImage(uiImages[5], x + smokeX, y + smokeY) ;
		}
		GameMenu.frameCount++;
	}

	/**
	 * 重新进入状态时初始化
	 **/
	protected static void enterState(int state)
	{
		// All 17 flags are set, so the whole of group 1 is requested before any menu page draws
		// from iconImages.
		boolean flags[] = new boolean[17] ;

		GameMenu.page = 0 ;
		for (int i=0; i<17; i++)
		{
			flags[i] = true ;
		}

		AudioPlayer.loadImages(1, flags) ;
		// Setting state directly and clearing nextState means updateFrame runs no switch-over
		// steps for this first page.
		GameMenu.state = state ;
		GameMenu.nextState = -1 ;
		AudioPlayer.playMusic("menu.mid", 100, true, 5) ;
		// With a saved game present, the cursor starts on item 1 (continue); otherwise it starts
		// on item 0 (new game).
		if (gameData.saveState == 0)
		{
			mainIndex = 0 ;
		}
		else
		{
			mainIndex = 1 ;
		}
	}

	/**
	 * 清除所有不用数据
	 **/
	protected static void resetSprites()
	{
		// Releases groups 1 and 2 and all twelve item sprite blocks, covering what enterState,
		// enterSlots and the credits switch-over request.
		AudioPlayer.releaseImages(1) ;
		AudioPlayer.releaseImages(2) ;
		for (int i=0;i<12;i++)
		{
			AudioPlayer.freeBlock(itemSprites[i]) ;
		}
		AudioPlayer.clearBlockCache(-1) ;
	}

	/**
	 * 按当前状态分发按键
	 **/
	protected static void handleKey(int keyCode)
	{
		// Each code names one page: 98 and 99 are the TitleScreen dialogs opened from main-menu
		// items 6 and 2, 100 the main menu, 103 the sub-menu, 104 settings, 105 credits, 110-115
		// the paged text screens and 116 a two-choice prompt. Any other code ignores keys.
		switch (GameMenu.state)
		{
			case 98:
				saveScreen.keyHandler(keyCode) ;
				return ;
	
			case 99:
				saveScreen.handleSoftKey(keyCode) ;
				return ;
	
			case 100:
				handleMenuKey(keyCode) ;
				return ;

			case 103:
				handleSubMenuKey(keyCode) ;
				return ;

			case 104:
				handleSettingsKey(keyCode) ;
				return ;

			case 105:
				if (keyCode == KEY_RIGHT_SOFT)
				{
					// Unlike the other pages, this return writes state directly instead of
					// nextState, so updateFrame's switch-over steps (header recolor, page reset)
					// are not run for it.
					creditIndex = 0 ;
					GameMenu.state = 100 ;
				}
				else
				{
					handleCreditKey(keyCode) ;
				}
				return ;
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:
			case 115:
				// The right soft key returns to the sub-menu. Because the current state is within
				// 110-115, updateFrame neither frees nor reloads the sub-menu images for this
				// move.
				if (keyCode == KEY_RIGHT_SOFT)
				{
					GameMenu.nextState = 103 ;
				}
				else
				{
					handleSlotKey(keyCode) ;
				}
				return ;

			case 116:
				switch (keyCode)
				{
					case KEY_UP:
					case KEY_DOWN:
						// Only two choices exist, so up and down both flip between them.
						optionFlag = (optionFlag == 0 ? 1 : 0) ;
						break ;

					case KEY_OK:
					case KEY_NUM5:
						if (optionFlag == 0)
						{
							// Choice 0 targets 23 and choice 1 targets 25. While transitionTarget
							// is nonzero, drawSoftKeys uses transitionTime to override the
							// soft-key labels.
							transitionTarget = 23 ;
						}
						else
						{
							transitionTarget =  25 ;
						}
						transitionTime = 5 ;
						transitionReset = 0 ;
						break ;

					case KEY_RIGHT_SOFT:
						GameMenu.nextState = 104 ;
						break ;
				}
				return ;
		}
	}

	/**
	 * 每帧更新并绘制菜单, 处理状态切换
	 **/
	protected static void updateFrame()
	{
		if (GameMenu.menuTimer < -50)
		{
			AudioPlayer.playMusic("menu.mid", 100, true, 5) ;
		}
		// The header is drawn first every frame and clears the screen to the page background, so
		// each page draws on top of it.
		drawHeader(GameMenu.page) ;
		switch (GameMenu.state)
		{
			case 98:
				saveScreen.paintExitDialog(GameMenu.game.graphics) ;
				break ;
			case 99:
				saveScreen.paintOption(GameMenu.game.graphics) ;
				break ;
			case 100:
				drawMainMenu() ;
				break ;
			case 103:
				drawSubMenu() ;
				break ;
			case 104:
				drawSettings() ;
				break ;
			case 105:
				drawCredits() ;
				break ;
			case 110:
				drawIntroPage() ;
				break ;
			case 111:
				drawHelpPage() ;
				break ;
			case 112:
				drawInfoPage() ;
				break ;
		}
		// Eases slideOffset one step toward 0 per frame. A value of ±3 set by a key press is drawn
		// for three frames (-3, -2, -1) before reaching 0.
		if (slideOffset < 0)
		{
			slideOffset++ ;
		}
		else
		if (slideOffset > 0)
		{
			slideOffset-- ;
		}
		GameMenu.frameCount++;
		// With no pending change, the page stays as it is.
		if (GameMenu.nextState == -1)
		{
			return ;
		}
		// Leaving the sub-menu for anything other than its own text pages frees the sub-menu
		// images. Moving into 110-115 keeps them loaded for those pages.
		if (GameMenu.state == 103 && (GameMenu.nextState < 110 || GameMenu.nextState > 115))
		{
			leaveSlots() ;
		}
		if (GameMenu.nextState == 100)
		{
			// recolorImage must run while page still holds the old page number, because it maps
			// colors from that page's palette; page is set to 0 only afterwards.
			iconImages[0] = recolorImage(0,iconImages[0]) ;
			GameMenu.page = 0 ;
		}
		else
		if (GameMenu.nextState == 103 && (GameMenu.state < 110 || GameMenu.state > 115))
		{
			enterSlots() ;
		}
		else
		if (GameMenu.nextState == 104 && GameMenu.state != 116)
		{
			enterSettings() ;
		}
		else
		if (GameMenu.nextState == 105)		//版权页 用到的图片
		{
			// Requests entries 5, 9 and 13, the same indexes that drawCredits and
			// drawCreditSelector draw from.
			boolean flags[] = new boolean[14] ;
			flags[5] = flags[9] = flags[13] = true ;
			AudioPlayer.loadImages(1, flags) ;
		}
		// The switch happens last, so this frame was drawn with the old state and the next frame
		// uses the new one.
		GameMenu.state = GameMenu.nextState ;
		GameMenu.nextState = -1 ;
	}

	/**
	 * 按页面调色板替换图片中的颜色
	 **/
	protected static Image recolorImage(int page,Image image)
	{
		// Maps each pixel whose RGB equals entry j of the current page's palette to entry j of the
		// target page's palette, keeping its alpha. Pixels that match no entry are left unchanged.
		int colors[] = new int[15] ;

		int data[] ;
		int width ;
		int height ;
		int i, j ;

		// When the page is the same, there is nothing to map, and the given image is returned
		// rather than a new one.
		if (page == GameMenu.page)
		{
			return image ;
		}
		data = TileSheet.getPixels(image) ;
		width = image.getWidth() ;
		height = image.getHeight() ;
		for (i=0; i<15; ++i)
		{
			// The colors to look for come from GameMenu.page, the page being left, so callers must
			// recolor before updating page. For example, going from page 0 to page 3 turns entry 0
			// (20,28,9) into (9,28,25).
			colors[i] = GameScreen.packRgb(paletteR[GameMenu.page][i],
										paletteG[GameMenu.page][i],
										paletteB[GameMenu.page][i]) ;
		}
		for (i=0; i<width*height; ++i)
		{
			for (j=0; j<15; ++j)
			{
				// Alpha is masked off for the comparison, so a palette color matches whatever its
				// alpha byte is; the search stops at the first matching entry.
				if ((data[i] & 0xffffff) == colors[j])
				{
					data[i] = (data[i] & 0xff000000) | GameScreen.packRgb(paletteR[page][j],
			 									paletteG[page][j],
			 									paletteB[page][j]) ;
					break ;
				}
			}
		}
		// A new image is built with alpha processing on, so the preserved alpha bytes take effect.
		return Image.createRGBImage(data, width, height, true) ;
	}

	/**
	 * 绘制页眉
	 **/
	protected static void drawHeader(int page)
	{
		// Entry 14 of the page's palette fills the whole screen as the background.
		AudioPlayer.clearScreen(GameScreen.packRgb(paletteR[page][14],
								paletteG[page][14],
								paletteB[page][14])) ;
		AudioPlayer.drawImage(iconImages[0], GameMenu.offsetX, GameMenu.offsetY) ;
		// The page number selects a 74x26 strip of iconImages[2]; for example, page 2 reads from x
		// = 148.
		AudioPlayer.drawRegion(iconImages[2], GameMenu.offsetX + 64, GameMenu.offsetY + 11,
					page*74, 0, 74, 26) ;
	}

	/**
	 * 处理主菜单 按键事件
	 **/
	private static void handleMenuKey(int keyCode)
	{
		// Seven items, indexes 0..6, wrapping at both ends: up from 0 goes to 6, and down from 6
		// goes to 0.
		final int MAX_MAI = 7 ;
		switch (keyCode)
		{
			case KEY_NUM2:
			case KEY_UP:

				if (--mainIndex < 0)
				{
					mainIndex = MAX_MAI - 1 ;
				}
				return ;

			case KEY_NUM8:
			case KEY_DOWN:

				if (++mainIndex > MAX_MAI - 1)
				{
					mainIndex = 0 ;
				}
				return ;

			case KEY_NUM5:
			case KEY_OK:
				switch (mainIndex)
				{
					// New game and continue both drop saveScreen and its two images before leaving
					// the menu.
					case 0://新游戏
						if (saveScreen != null && saveScreen.backgroundImage != null)
						{
							saveScreen.backgroundImage = null ;
						}
						if (saveScreen != null && saveScreen.exitImage != null)
						{
							saveScreen.exitImage = null ;
						}
						if (saveScreen != null)
						{
							saveScreen = null ;
						}
						transitionTarget = 2 ;
						transitionTime = 3 ;
						transitionReset = 1 ;
						break ;
						
					case 1://继续游戏
						if (saveScreen != null && saveScreen.backgroundImage != null)
						{
							saveScreen.backgroundImage = null ;
						}
						if (saveScreen != null && saveScreen.exitImage != null)
						{
							saveScreen.exitImage = null ;
						}
						if (saveScreen != null)
						{
							saveScreen = null ;
						}
						// Without a save, continue takes transition target 101 instead of
						// resuming.
						if (gameData.saveState == 0)
						{
							transitionTarget = 101 ;
							transitionTime = 3 ;
							transitionReset = 1 ;
							break ;
						}
						// A nonzero resumeScene goes through transition 8; otherwise the saved
						// stage is started directly through GameScreen2.setStage.
						if (gameData.resumeScene != 0)
						{
							transitionTarget = 8 ;
							transitionTime = 3 ;
							transitionReset = 0 ;
						}
						else
						{
							GameScreen2.setStage(1, gameData.savedStage) ;
						}
						break ;
						
					case 2://读取存档
						// saveScreen is created if needed and its images are loaded before the
						// state changes, because updateFrame paints it from the next frame on.
						if (saveScreen == null)
						{
							saveScreen = new TitleScreen(GameMenu.game) ;
						}
						saveScreen.loadExitImages() ;
						GameMenu.nextState = 99 ;
						break ;
						
					case 3://游戏设置				
						GameMenu.nextState = 104 ;
						break ;
						
					case 4://百科全书
						GameMenu.nextState = 103 ;
						break ;
						
					case 5://游戏版权
						GameMenu.nextState = 105 ;
						break ;

					case 6://保存游戏
						if (saveScreen == null)
						{
							saveScreen = new TitleScreen(GameMenu.game) ;
						}
						saveScreen.loadExitImages() ;
						GameMenu.nextState = 98 ;
						break ;
				}
				break ;
		}
	}

	/**
	 * 绘制主菜单界面
	 **/
	private static void drawMainMenu()
	{
		final int MAX_MAI = 7 ;
		final int INDEX_HEIGHT = 22 ;
		GameScreen game = GameMenu.game ;
		// The white bar sits behind the selected row, and rows are 22 px apart. With mainIndex 2,
		// the bar starts at offsetY + 84, two pixels above that row's label at offsetY + 86.
		game.setColorPacked(0x00ffffff) ;//色填充 白色
		//选中条				
		game.fillRectArea(GameMenu.offsetX + 40, mainIndex * INDEX_HEIGHT + GameMenu.offsetY + 40, 119, 20) ;
		for (int i=0; i<MAX_MAI; ++i)
		{
			// The selected row is drawn with drawColor 0 and drawAlpha 0x100. drawAlpha is reset
			// to 0 after each row so the effect does not carry over to the next row.
			if (i == mainIndex)
			{
				drawColor = 0x0000 ;
		 		drawAlpha = 0x100 ;
			}
			if(mainIndex==2){
				AudioPlayer.drawRegionEffect(iconImages[16], 
					(screenWidth - 70)>>1,
					i * INDEX_HEIGHT + GameMenu.offsetY + 42,
					0, 16*i, 70, 16, -1, (byte)0) ;
				}else{
				// Each label is a 70x16 strip taken at y = 16*i and centered horizontally.
				AudioPlayer.drawRegionEffect(iconImages[3], 
					(screenWidth - 70)>>1,
					i * INDEX_HEIGHT + GameMenu.offsetY + 42,
					0, 16*i, 70, 16, -1, (byte)0) ;}
				
			drawAlpha = 0 ;
		}
		drawSoftKeys(0,-1) ;		//菜单
	}

	/**
	 * 进入子页面
	 **/
	protected static void enterSlots()
	{
		int data[] = new int[12] ;
		boolean flags[] = new boolean[32] ;
		final int HEADER = 0 ;

		// Recolors the header for page 2 before setting page, for the reason given in
		// recolorImage.
		iconImages[HEADER] = recolorImage(2,iconImages[HEADER]) ;
		GameMenu.page = 2 ;
		// In mode 3, item slots 1-5 and 11 get block ids 95+i (96..100 and 106), the rest get -1,
		// and only entry 5 of group 2 is loaded. Other modes load entries 5, 9 and 13 of group 1.
		if (GameMenu.mode == 3)
		{
			for (int i=0; i<12; ++i)
			{
				if (i == 0 || (i >= 6 && i <= 10))
				{
					data[i] = -1 ;
				}
				else
				{
					data[i] = 95+i ;
					AudioPlayer.loadBlock(95+i, itemSprites[i]) ;
				}
			}
			AudioPlayer.setBlockIds(data, 12) ;
			for (int i=0; i<flags.length; ++i)
			{
				flags[i] = false ;
			}
			flags[5] = true ;
			AudioPlayer.loadImages(2, flags) ;
		}
		else
		{
			for (int i=0; i<flags.length; ++i)
			{
				flags[i] = false ;
			}
			flags[5] = true ;
			flags[9] = true ;
			flags[13] = true ;
			AudioPlayer.loadImages(1, flags) ;
		}
		// The cursor always starts on the first sub-menu item.
		subIndex = 0 ;
	}

	/**
	 * 子页面 图片清空
	 **/
	protected static void leaveSlots()
	{
		// Frees what enterSlots loaded for the same mode, so mode has to stay the same between the
		// two calls.
		if (GameMenu.mode == 3)
		{
			AudioPlayer.releaseImages(2) ;
			for (int i=0; i<12; ++i)
			{
				AudioPlayer.freeBlock(itemSprites[i]) ;
			}
			AudioPlayer.clearBlockCache(-1) ;
		}
		else
		{
			// Other modes just drop the three images, at the same indexes enterSlots requested.
			iconImages[5] = null ;
			iconImages[9] = null ;
			iconImages[13] = null ;
		}
	}

	/**
	 * 处理子页面按键事件
	 **/
	protected static void handleSubMenuKey(int keyCode)
	{
		final int MAX_NUM = 3 ;
		switch (keyCode)
		{
			case KEY_NUM2:
			case KEY_UP:

				// Wraps within 0..2, the same way as the main menu.
				if (--subIndex < 0)
				{
					subIndex = MAX_NUM - 1 ;
				}
				return ;

			case KEY_NUM8:
			case KEY_DOWN:

				if (++subIndex > MAX_NUM - 1)
				{
					subIndex = 0 ;
				}
				return ;

			case KEY_RIGHT_SOFT:

				GameMenu.nextState = 100 ;
				return ;

			case KEY_NUM5:
			case KEY_OK:
				// Each text page opens at its first page. slotCount is the number of pages
				// handleSlotKey cycles through: 3, 6 and 2, matching pageTexts, helpTexts and the
				// two cases in drawInfoPage.
				slotIndex = 0 ;
				switch (subIndex)
				{
					case 0:
						slotCount = 3 ;
						GameMenu.nextState = 110 ;
						break ;
					case 1:
						slotCount = 6 ;
						GameMenu.nextState = 111 ;
						break ;
					case 2:
						slotCount = 2 ;
						GameMenu.nextState = 112 ;
						break ;
					case 3:
						GameMenu.nextState = 113 ;
						break ;
					case 4:
						GameMenu.nextState = 114 ;
						break ;
				}
				break ;
		}
	}

	/**
	 * 绘制子页面上主界面
	 **/
	protected static void drawSubMenu()
	{
		GameScreen game = GameMenu.game ;
		final int MAX_NUM = 3 ;
		final int INDEX_HEIGHT = 22 ;
		game.setColorPacked(0x00ffffff) ;//色填充 白色
		// Uses the same bar-and-label scheme as drawMainMenu, shifted down to offsetY + 71, with
		// 62x15 label strips taken from iconImages[5].
		game.fillRectArea(GameMenu.offsetX + 40, subIndex * INDEX_HEIGHT + GameMenu.offsetY + 71, 119, 20) ;		//菜单 小框
		for (int i=0; i<MAX_NUM; ++i)
		{
			if (i == subIndex)
			{
				drawColor = 0x0000 ;
				drawAlpha = 0x100 ;
			}
			AudioPlayer.drawRegionEffect(iconImages[5], 
					(screenWidth - 62)>>1, 
					i * INDEX_HEIGHT + GameMenu.offsetY + 73, 0, 15 * i, 62, 15, -1, (byte)0) ;
			drawAlpha = 0 ;
		}
		drawSoftKeys(0,0) ;
	}

	/**
	 * 进入设置界面
	 **/
	protected static void enterSettings()
	{
		boolean flags[] = new boolean[32] ;
		final int PAGE = 3 ;

		// Recolors to page 3 before setting page, then requests entries 6-9 of group 1, which
		// releaseSettingsImages clears again; the cursor resets to the first row.
		iconImages[0] = recolorImage(PAGE,iconImages[0]) ;
		GameMenu.page = PAGE ;
		ArrayUtils.fill(flags, false) ;
		flags[6] = true ;
		flags[8] = true ;
		flags[7] = true ;
		flags[9] = true ;
		AudioPlayer.loadImages(1, flags) ;
		settingsIndex = 0 ;
	}

	/**
	 * 释放设置界面图片
	 **/
	protected static void releaseSettingsImages()
	{
		iconImages[6] = null ;
		iconImages[8] = null ;
		iconImages[7] = null ;
		iconImages[9] = null ;
	}

	/**
	 * 处理设置界面按键
	 **/
	protected static void handleSettingsKey(int keyCode)
	{
		final int MAX_2 = 2 ;
		final int MAX_3 = 2 ;
		int MAX ;

		// Both modes give two rows: 0 for music and 1 for sound level.
		MAX = (GameMenu.mode == 3 ? MAX_3 : MAX_2) ;
		switch (keyCode)
		{
			case KEY_NUM2:
			case KEY_UP:

				if (--settingsIndex < 0)
				{
					settingsIndex = MAX - 1 ;
				}
				return ;

			case KEY_NUM8:
			case KEY_DOWN:

				if (++settingsIndex > MAX - 1)
				{
					settingsIndex = 0 ;
				}
				return ;

			case KEY_NUM4:
			case KEY_LEFT:
				if (settingsIndex == 0)
				{
					// Music is on or off only: 0 means off, and any other value is replaced by 5.
					// The menu music is restarted so the change is heard at once.
					if (gameData.musicVolume == 0)
					{
						gameData.musicVolume = 5 ;
					}
					else
					{
						gameData.musicVolume = 0 ;
					}
					AudioPlayer.stopMusic(false) ;
					AudioPlayer.playMusic("menu.mid", 100, true, 5) ;
				}
				else
				if (settingsIndex == 1)
				{
					// Left lowers the sound level within 0..3, wrapping from 0 to 3; right raises
					// it, wrapping from 3 to 0.
					if (--gameData.soundLevel < 0)
					{
						gameData.soundLevel = 3 ;
					}
				}
				else
				if (settingsIndex == 2)
				{
					gameData.vibration = (byte)(gameData.vibration == 0 ? 1 : 0) ;
					AudioPlayer.vibrate(500) ;
				}
				// A value of -3 nudges the left arrow in drawSettings, and updateFrame brings it
				// back over three frames.
				slideOffset = -3 ;
				return ;

			case KEY_NUM5:
			case KEY_NUM6:
			case KEY_RIGHT:
			case KEY_OK:

				if (settingsIndex == 0)
				{
					if (gameData.musicVolume == 0)
					{
						gameData.musicVolume = 5 ;
					}
					else
					{
						gameData.musicVolume = 0 ;
					}
					AudioPlayer.stopMusic(false) ;
					AudioPlayer.playMusic("menu.mid", 100, true, 5) ;
				}
				else
				if (settingsIndex == 1)
				{
					if (++gameData.soundLevel > 3)
					{
						gameData.soundLevel = 0 ;
					}
				}
				else
				if (settingsIndex == 2)
				{
					gameData.vibration = (byte)(gameData.vibration == 0 ? 1 : 0) ;
					AudioPlayer.vibrate(500) ;
				}
				else
				if (settingsIndex == 3)
				{
					if (keyCode == KEY_OK ||
						keyCode == KEY_NUM5)
					{
						transitionTarget = 2 ;
						transitionTime = 3 ;
						transitionReset = 1 ;
					}
				}
				slideOffset = 3 ;
				return ;

			case KEY_RIGHT_SOFT:
				// Settings are written out only when leaving with the right soft key.
				AudioPlayer.saveGameData() ;
				GameMenu.nextState = 100 ;
				return ;
		}
	}
	/**
	 * 绘制设置界面
	 **/
	protected static void drawSettings()
	{
		GameScreen game = GameMenu.game ;
		final int MAX_2 = 2 ;
		final int MAX_3 = 2 ;
		final int INDEX_HEIGHT = 22 ;
		int MAX ;
		game.setColorPacked(0x00ffffff) ;
		// The bar is drawn at offsetY + 81, plus 22 px for each row.
		game.fillRectArea(GameMenu.offsetX + 40, settingsIndex * INDEX_HEIGHT + GameMenu.offsetY + 81, 119, 20) ;
		MAX = (GameMenu.mode == 3 ? MAX_3 : MAX_2) ;
		for (int i=0; i<MAX; ++i)
		{
			if (i == settingsIndex)
			{
				drawColor = 0x0000 ;
				drawAlpha = 0x100 ;
			}
			AudioPlayer.drawRegionEffect(iconImages[6], GameMenu.offsetX + 39, 
					i * INDEX_HEIGHT + GameMenu.offsetY + 85, 0, 15*i, 106, 15, -1, (byte)0) ;
			if (i == 0)								//音乐 显示开启/关闭
			{
				// The on/off indicator is one half of a 50x12 area: x 0 when music is on and x 25
				// when it is off.
				if (gameData.musicVolume == 0)
				{
					AudioPlayer.drawRegionEffect(iconImages[8], 
							GameMenu.offsetX + 106, GameMenu.offsetY + 86 - 2, 25, 0, 25, 12, -1, (byte)0) ;
				}
				else
				{
					AudioPlayer.drawRegionEffect(iconImages[8], 
							GameMenu.offsetX + 106, GameMenu.offsetY + 86 - 2, 0, 0, 25, 12, -1, (byte)0) ;
				}
			}
			else
			if (i == 1)							//音效 显示等级
			{
				// Sound level n shows the 9-pixel frame at x = 9*(n+1), so levels 0..3 read from x
				// 9, 18, 27 and 36.
				AudioPlayer.drawRegionEffect(iconImages[7], 
						GameMenu.offsetX + 114, GameMenu.offsetY + 108, 9*(gameData.soundLevel + 1), 0, 9, 10, -1, (byte)0) ;
			}

			// Arrows appear only on the selected row. A negative slideOffset shifts the left arrow
			// (the same 5x8 region drawn with effect flag 1) leftward, and a positive one shifts
			// the right arrow rightward.
			if (i == settingsIndex && i <= 2)
			{
				int x ;
				x = GameMenu.offsetX + 98 ;
				if (slideOffset < 0)
				{
					x += slideOffset ;
				}
				AudioPlayer.drawRegionEffect(iconImages[9],x,i*INDEX_HEIGHT+
							GameMenu.offsetY+87,0,0,5,8,-1,(byte)1) ;
				x = GameMenu.offsetX + 134 ;
				if (slideOffset > 0)
				{
					x += slideOffset ;
				}
				AudioPlayer.drawRegion(iconImages[9],x,i*INDEX_HEIGHT+
						GameMenu.offsetY+87,0,0,5,8) ;
			}
			drawAlpha = 0 ;
		}
		drawSoftKeys(0,0) ;
	}

	/**
	 * 版权页面绘制
	 **/
	private static void drawCredits()
	{
		// The text's left edge is computed once from the width of a fixed sample string, so all
		// lines of a page share it; lines are spaced at font height + 2.
		drawPanel(true) ;
		drawTitleBar();
		int y = GameMenu.offsetY + 65 ;
		AudioPlayer.drawTextLines(creditTexts[creditIndex], screenWidth / 2 - GameMenu.game.getCurrentFont().stringWidth("星河示例工作室") / 2,
						y, GameMenu.game.getCurrentFont().getHeight() + 2, 0, 0);
		drawCreditSelector();
		drawSoftKeys(-1,1) ;
	}

	/**
	 * 绘制当前子项的标题
	 **/
	private static void drawHighlight()
	{
		// Shows the chosen sub-menu title above the page, using row subIndex*15 of the strip image
		// that drawSubMenu uses.
		drawColor = 0x0000 ;
		drawAlpha = 0x100 ;
		AudioPlayer.drawRegionEffect(iconImages[5], 
				(screenWidth - 62) >> 1, GameMenu.offsetY + 40, 0, subIndex * 15, 62, 15, -1, (byte)0) ;
		drawAlpha = 0 ;
	}
	/**
	 * 版权页标题栏
	 **/
	private static void drawTitleBar()
	{
		drawColor = 0x0000 ;
		drawAlpha = 0x100 ;
		// Source y 45 is the row after the three sub-menu titles (3*15).
		AudioPlayer.drawRegionEffect(iconImages[5], 
				(screenWidth - 62) >> 1, GameMenu.offsetY + 40, 0, 45, 62, 15, -1, (byte)0) ;
		drawAlpha = 0 ;
	}

	/**
	 * 简介
	 **/
	protected static void drawIntroPage()
	{
		drawPanel(true) ;
		drawHighlight();
		// The text is centered on the width of a fixed sample string and spaced at font height +
		// 3; slotIndex picks the page of text.
		int x = (screenWidth - RescueCanvas.currentFont.stringWidth("这是一款横版")) / 2, y = GameMenu.offsetY + 60 ;
		AudioPlayer.drawTextLines(pageTexts[slotIndex], x, y, RescueCanvas.currentFont.getHeight() + 3, 0, 0);
		drawBottomSelector();
		drawSoftKeys(-1,1) ;
	}
	/**
	 * 操作方法
	 **/
	protected static void drawHelpPage()
	{
		drawPanel(true) ;
		drawHighlight();
		// A fixed 156-px text block is centered, and slotIndex ranges over 0..5 for the six
		// helpTexts entries.
		int x = (screenWidth - 156) >> 1, y = GameMenu.offsetY + 60 ;
		AudioPlayer.drawTextLines(helpTexts[slotIndex], x, y, RescueCanvas.currentFont.getHeight(), 0, 0);
		drawBottomSelector();
		drawSoftKeys(-1,1) ;
	}
	/**
	 * 百科
	 **/
	protected static void drawInfoPage()
	{
		int offset = 1 ;
		int data[] = new int[1] ;

		drawPanel(true) ;
		drawHighlight();

		int x = (screenWidth - 140) >> 1, y = GameMenu.offsetY + 60 ;
		switch (slotIndex)
		{
			case 0:
				AudioPlayer.drawImage(effectImages[5], x, y + 5) ;//光盘 图标 CD
				AudioPlayer.drawTextLines(itemTexts[0], x + 30, y, 12, 0, 0);
				y += 30 ;
				AudioPlayer.drawTextLines(itemTexts[1], x + 30, y, 12, 0, 0);
				y += 30 ;
				AudioPlayer.drawTextLines(itemTexts[2], x + 30, y, 12, 0, 0);
				y += 30 ;
				AudioPlayer.drawTextLines(itemTexts[3], x + 30, y, 12, 0, 0);
				break ;

			case 1:
				// data[0] is passed in as 1, and the value read back becomes offset, the modulo
				// that steps frameCount through the sprite's frames; it must not come back as 0.
				data[0] = offset ;
				int frame = GameUtil.findAnimation(itemSprites[1],1,0,data) ;
				offset = data[0] ;
				GameUtil.drawSprite(x,y + 5,itemSprites[1],frame + GameMenu.frameCount % offset,(byte)0,(byte)0) ;
				AudioPlayer.drawTextLines(itemTexts[4], x + 30, y, 12, 0, 0);
				// The second item sits 43 px below the first.
				y += 43 ;
				data[0] = offset ;
				frame = GameUtil.findAnimation(itemSprites[2],1,0,data) ;
				offset = data[0] ;
				GameUtil.drawSprite(x,y,itemSprites[2],frame + GameMenu.frameCount % offset,(byte)0,(byte)0) ; //生命
				AudioPlayer.drawTextLines(itemTexts[5], x + 30, y, 12, 0, 0);
				break ;
		}
		drawBottomSelector();
		drawSoftKeys(-1,1) ;
	}

	/**
	 * 绘制背景
	 **/
	protected static void drawPanel(boolean drawCorners)
	{
		// A black 176x162 rectangle with a white one inset by 2 px on every side leaves a 2-px
		// black frame; the corner marks are optional.
		int x = (screenWidth - 176) >> 1, y = GameMenu.offsetY + 34 ;
		GameMenu.game.setColorPacked(0) ;	//黑色填充
		GameMenu.game.fillRectArea(x, y, 176, 162) ;
		GameMenu.game.setColorPacked(0x00ffffff) ;//白色填充
		GameMenu.game.fillRectArea(x + 2, y + 2, 172, 158) ;
		if (!drawCorners)
		{
			return ;
		}
		AudioPlayer.drawRegion(iconImages[9],x+38,y+9,5,0,7,7) ;
		AudioPlayer.drawRegion(iconImages[9],x+131,y+9,5,0,7,7) ;
	}

	/**
	 * 按键处理
	 **/
	protected static void handleSlotKey(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_NUM4:
			case KEY_LEFT:

				// Left and right wrap within 0..slotCount-1; for example, with slotCount 3, left
				// from 0 gives 2.
				if (--slotIndex < 0)
				{
					slotIndex = slotCount - 1 ;
				}
				slideOffset = -3 ;
				break ;

			case KEY_NUM6:
			case KEY_RIGHT:

				if (++slotIndex > slotCount - 1)
				{
					slotIndex = 0 ;
				}
				slideOffset = 3 ;
				break ;
		}
	}

	/**
	 * 按键处理
	 **/
	protected static void handleCreditKey(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_NUM4:
			case KEY_LEFT:
				// Wraps among the four credit pages, 0..3.
				if (creditIndex == 0)
				{
					creditIndex = 3 ;
				}
				else
				{
					creditIndex-- ;
				}
				break ;

			case KEY_NUM6:
			case KEY_RIGHT:
				if (creditIndex == 3)
				{
					creditIndex = 0 ;
				}
				else
				{
					creditIndex++ ;
				}
				break ;
		}
	}
	/**
	 * 页码选择器
	 **/
	private static void drawBottomSelector()
	{
		int x = (screenWidth - 57) >> 1, y = GameMenu.offsetY + 178  ;
		// While slideOffset is negative (three frames after a left press), the left arrow gets a
		// white tint at alpha 0x80; the right arrow is tinted the same way after a right press.
		// drawAlpha is reset after each draw.
		if (slideOffset < 0)
		{
			drawColor = 0x00ffffff ;
			drawAlpha = 0x80 ;
		}
		AudioPlayer.drawRegionEffect(iconImages[9], x, y, 21, 0, 7, 10, -1, (byte)1) ;
		drawAlpha = 0 ;
		// The page number is shown 1-based.
		AudioPlayer.drawNumber(iconImages[13], 1 + slotIndex, x + 33, y, 1, 0) ;
		if (slideOffset > 0)
		{
			drawColor = 0x00ffffff ;
			drawAlpha = 0x80 ;
		}
		AudioPlayer.drawRegionEffect(iconImages[9], x + 50, y, 21, 0, 7, 10, -1, (byte)0) ;
		drawAlpha = 0 ;
	}

	/**
	 * 版权页页码选择器
	 **/
	private static void drawCreditSelector()
	{
		// Uses the same layout as drawBottomSelector, 5 px lower, and shows creditIndex.
		int x = (screenWidth - 57) >> 1, y = GameMenu.offsetY + 178  ;
		if (slideOffset < 0)
		{
			drawColor = 0x00ffffff ;
			drawAlpha = 0x80 ;
		}
		AudioPlayer.drawRegionEffect(iconImages[9], x, y + 5, 21, 0, 7, 10, -1, (byte)1) ;
		drawAlpha = 0 ;
		AudioPlayer.drawNumber(iconImages[13], 1 + creditIndex, x + 33, y + 5, 1, 0) ;
		if (slideOffset > 0)
		{
			drawColor = 0x00ffffff ;
			drawAlpha = 0x80 ;
		}
		AudioPlayer.drawRegionEffect(iconImages[9], x + 50, y + 5, 21, 0, 7, 10, -1, (byte)0) ;
		drawAlpha = 0 ;
	}
	/**
	 * 菜单中的软键
	 **/
	protected static void drawSoftKeys(int statusLeft,int statusRight)
	{
		// While a transition is pending, bits of transitionTime override the requested keys: bit 8
		// hides both, and other bit groups choose fixed frames. A status below 0 hides that key.
		if (transitionTarget != 0)
		{
			if ((transitionTime & 8) != 0)
			{
				statusLeft = statusRight = -1 ;
			}
			else
			if ((transitionTime & 0xc6) != 0)
			{
				statusRight = 1 ;
				statusLeft = 0 ;
			}
			else
			if ((transitionTime & 0x20) != 0)
			{
				statusRight = statusLeft = 1 ;
			}
			else
			{
				statusLeft = 1 ;
				statusRight = -1 ;
			}
		}
		if (statusLeft >= 0)
		{
			// The status picks a 17-px-high row: the left key uses a 45-wide strip at x 0, and the
			// right key uses a 55-wide strip at x 45.
			AudioPlayer.drawRegion(iconImages[10], GameMenu.offsetX + 78, 
					GameMenu.offsetY + 195, 0, 17*statusLeft, 45, 17) ;
		}
		if (statusRight >= 0)
		{
			AudioPlayer.drawRegion(iconImages[10], GameMenu.offsetX + 142, 
					GameMenu.offsetY + 195, 45, 17*statusRight, 55, 17) ;
		}
	}

	//**********************************[ stage 处理 ]***********************************

	/**
	 * 开始片头动画
	 **/
	protected static void startGame()
	{
		// Loads the phase-0 images and restarts the sequence at phase 0 with a timer of 0.
		setupStage(0) ;
		GameMenu.stageProgress = 0 ;
		GameMenu.stageTimer = 0 ;
		AudioPlayer.playMusic("menu.mid", 150, true, 5) ;
	}

	/**
	 * 加载片头各阶段的资源
	 **/
	private static void setupStage(int stage)
	{
		boolean flags[] = new boolean[32] ;
		int i ;

		// Stage 0 loads entries 14-16 of group 5 and entry 19 of group 4, stage 1 loads entries
		// 0-9 of group 7, and stage 2 prepares the dialog through GameScreen2; releaseStageImages
		// frees all three groups.
		switch (stage)
		{
			case 0:
				ArrayUtils.fill(flags, false) ;
				for (i=14; i<=16; ++i)
				{
					flags[i] = true ;
				}
				AudioPlayer.loadImages(5, flags) ;
				ArrayUtils.fill(flags, false) ;
				flags[19] = true ;
				AudioPlayer.loadImages(4, flags) ;
				break ;

			case 1:
				ArrayUtils.fill(flags, false) ;
				for (i=0; i<10; ++i)
				{
					flags[i] = true ;
				}
				AudioPlayer.loadImages(7, flags) ;
				break ;

			case 2:
				GameScreen2.loadDialogText(32) ;
				GameScreen2.runPhase(4) ;
				GameScreen2.runPhase(5) ;
				break ;
		}
	}

	/**
	 * 释放片头资源
	 **/
	protected static void releaseStageImages()
	{
		AudioPlayer.releaseImages(5) ;
		AudioPlayer.releaseImages(7) ;
		AudioPlayer.releaseImages(4) ;
	}

	/**
	 * 按键处理
	 **/
	protected static void handleStageKey(int keyCode)
	{
		// During the dialog phase (14), every key goes to GameScreen2.advanceDialog. When it
		// returns true, the sequence moves to phase 15 with a fresh timer.
		if (GameMenu.stageProgress == 14)
		{
			if (GameScreen2.advanceDialog(keyCode))
			{
				GameMenu.stageProgress++ ;
				GameMenu.stageTimer = 0 ;
			}
			return ;
		}
		if (keyCode == KEY_OK || keyCode == KEY_NUM5)
		{
			// A timer of 100 is above every entry of the frames table in updateStage (the largest
			// is 60), so the next update ends the current phase.
			GameMenu.stageTimer = 100 ;
		}
		else
		{
			if (keyCode == KEY_POUND)	// 跳过
			{
				// Skip jumps to the last phase of the current segment with an expired timer, so
				// updateStage crosses into the next segment and loads its images: phases 0-3 go to
				// 3, and 4-13 go to 13. Phase 14 never reaches here, so the final branch covers
				// phase 15 and leaves the sequence.
				if (GameMenu.stageProgress <= 3)
				{
					GameMenu.stageProgress = 3 ;
					GameMenu.stageTimer = 100 ;
				}
				else
				if (GameMenu.stageProgress <= 13)
				{
					GameMenu.stageProgress = 13 ;
					GameMenu.stageTimer = 100 ;
				}
				else
				{
					gameData.introShown = 1 ;
					AudioPlayer.saveGameData() ;
					GameMenu.stageIndex = 3 ;
					GameMenu.nextState = 100 ;
				}
			}
		}
	}

	/**
	 * 更新并绘制片头
	 **/
	protected static void updateStage()
	{
		// frames[p] is how many updates phase p lasts; for example, phase 0 ends after 4 updates
		// and phase 13 after 48. Entry 14 is not read, because phase 14 ends on dialog input.
		final int frames[] =
		{
			4, 24, 24, 24, 24, 24, 8, 24,
			24, 24, 24, 24, 12, 48, 0, 60
		};
		int x, y ;

		AudioPlayer.clearScreen(0x00000000) ;
		if (GameMenu.stageProgress <= 3)
		{
			++GameMenu.stageTimer ;
			if (GameMenu.stageTimer >= frames[GameMenu.stageProgress])
			{
				GameMenu.stageProgress++ ;
				GameMenu.stageTimer = 0 ;
				// Crossing from phase 3 to 4 swaps the group 5 images for the group 7 images of
				// the second screen.
				if (GameMenu.stageProgress >= 4)
				{
					AudioPlayer.releaseImages(5) ;
					setupStage(1) ;
				}
			}
		}
		else
		if (GameMenu.stageProgress <= 13)
		{
			++GameMenu.stageTimer ;
			if (GameMenu.stageTimer >= frames[GameMenu.stageProgress])
			{
				GameMenu.stageProgress++ ;
				GameMenu.stageTimer = 0 ;
				// Crossing into phase 14 frees group 7 and prepares the dialog.
				if (GameMenu.stageProgress >= 14)
				{
					AudioPlayer.releaseImages(7) ;
					setupStage(2) ;
				}
			}
		}
		else
		if (GameMenu.stageProgress == 14)
		{
		}
		else
		{
			++GameMenu.stageTimer ;
			// Phase 15 shows its text for 60 updates and then returns to the main menu.
			if (GameMenu.stageTimer >= frames[GameMenu.stageProgress])
			{
				gameData.introShown = 1 ;
				AudioPlayer.saveGameData() ;
				GameMenu.stageIndex = 3 ;
				GameMenu.nextState = 100 ;
			}
		}
		x = (screenWidth - 240) >> 1 ;
		y = (screenHeight - 320) >> 1 ;
		// Each phase adds one image while the earlier ones stay, so phase p shows every image up
		// to p.
		if (GameMenu.stageProgress <= 3)
		{
			y += 65 ;
			if (GameMenu.stageProgress >= 1)
			{
				AudioPlayer.drawImage(talkImages[14], x + 60, y+5) ;
			}
			if (GameMenu.stageProgress >= 2)
			{
				AudioPlayer.drawImage(talkImages[15], x + 105, y+102) ;
			}
			if (GameMenu.stageProgress >= 3)
			{
				AudioPlayer.drawImage(talkImages[16], x + 84, y+156) ;
			}
		}
		else
		if (GameMenu.stageProgress <= 13)//第二屏
		{
			AudioPlayer.drawImage(introImages[0], x+5, y + 4) ;
			if (GameMenu.stageProgress >= 5)
			{
				AudioPlayer.drawImage(introImages[1], x + 44, y + 5) ;
			}
			if (GameMenu.stageProgress >= 6)
			{
				AudioPlayer.drawImage(introImages[2], x + 121, y + 4) ;
			}
			if (GameMenu.stageProgress >= 7)
			{
				AudioPlayer.drawImage(introImages[3], x + 123, y + 6) ;
			}
			if (GameMenu.stageProgress >= 8)
			{
				AudioPlayer.drawImage(introImages[4], x + 123, y + 110) ;
			}
			if (GameMenu.stageProgress >= 9)
			{
				AudioPlayer.drawImage(introImages[5], x + 5, y + 142) ;
			}
			if (GameMenu.stageProgress >= 10)
			{
				AudioPlayer.drawImage(introImages[6], x + 170, y + 150) ;
			}
			if (GameMenu.stageProgress >= 11)
			{
				AudioPlayer.drawImage(introImages[7], x + 5, y + 201) ;
			}
			if (GameMenu.stageProgress >= 12) 
			{
				AudioPlayer.drawImage(introImages[8], x + 10, y + 286) ;
			}
			if (GameMenu.stageProgress >= 13)
			{
				// For the first 16 updates of phase 13, the scale grows by 16 per frame, from 0 to
				// 240; for example, timer 8 gives 128, half of 0x100. It is reset to 0x100 after
				// the draw, the value used once growth ends.
				if (GameMenu.stageTimer < 16)	//前 16 帧逐渐放大
				{
					drawScale = GameMenu.stageTimer << 4 ;
				}
				AudioPlayer.drawRegionEffect(introImages[9], x + 136, y + 202, 0,0,0,0,-1,(byte)0) ;
				drawScale = 0x100 ;
			}
		}
		else
		if (GameMenu.stageProgress == 14)
		{
			GameScreen2.drawDialogBox() ;
		}
		else
		{
			TextRenderer.drawPart("- The End -", 0, -1, screenWidth >> 1, (screenHeight - 12) >> 1, 0xffffff, 1) ;
		}
		// The skip hint is hidden during the dialog phase, where keys go to the dialog instead of
		// skipping.
		if (GameMenu.stageProgress != 14)
		{
			TextRenderer.drawPart("# 跳过", 0, 0, screenWidth - RescueCanvas.currentFont.stringWidth("# 跳过") - 5, 
					screenHeight - RescueCanvas.currentFont.getHeight(), 0xffffff, 0) ;
		}
	}
}
